/*
 * Hands out one lazily created instance per DAO type, held in static fields and created on the
 * first call.
 */
package com.zendelin.mojauto.dao;

public class DAOFactory
{
	private static CarDAO cd = null;
	private static FuelRefillDAO frd = null;
	private static CarServiceDAO csd = null;

	public static CarDAO getCarDAO()
	{
		if (cd == null)
		{
			cd = new CarDAO();
		}
		return cd;
	}

	public static FuelRefillDAO getFuelRefillDAO()
	{
		if (frd == null)
		{
			frd = new FuelRefillDAO();
		}
		return frd;
	}

	public static CarServiceDAO getCarServiceDAO()
	{
		if (csd == null)
		{
			csd = new CarServiceDAO();
		}
		return csd;
	}

}
