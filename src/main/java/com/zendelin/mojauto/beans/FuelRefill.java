/*
 * Fuel refill for one Car, mapped to Simple XML, with identity based on fr_id; setting mileage on
 * a dated, attached refill also moves the car's odometer.
 */
package com.zendelin.mojauto.beans;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FuelRefill
{
	public int fr_id = 0;
	public Car car = null;

	@Element
	public double amount = 0;

	@Element
	public double price = 0;
	
	@Element
	private double milage = 0;

	@Element
	public Date refillDate = null;
	
	@Element(required = false)
	public String refillStation = "";
	
	@Element
	public int fuel_kind = 0;
	
	public double getMilage()
	{
		return milage;
	}
	
	/**
	 * The car's currentMilage is overwritten only when car and refillDate are already set, so set
	 * those first; a lower reading still replaces the car's value.
	 */
	public void setMilage(double milage)
	{
		this.milage = milage;
		if (car != null && refillDate != null)
		{
			car.currentMilage = milage;
		}
	}

	/**
	 * Requires an attached car and a strictly positive amount, price and mileage.
	 */
	public static boolean checkFuelRefill(FuelRefill fr)
	{
		boolean retVal = false;
		if (fr != null)
		{
			if (fr.car != null)
			{
				if (fr.amount > 0)
				{
					if (fr.price > 0)
					{
						if (fr.milage > 0)
						{
							retVal = true;
						}
					}
				}
			}
		}
		return retVal;
	}

	public boolean equals(FuelRefill fr)
	{
		return (this.fr_id == fr.fr_id);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof FuelRefill) ? equals((FuelRefill) o) : false;
	}

	/**
	 * Ignores this instance and copies the argument field by field; the car and date references
	 * are shared with the argument.
	 */
	public FuelRefill copy(FuelRefill fr)
	{
		FuelRefill retVal = new FuelRefill();
		retVal.amount = fr.amount;
		retVal.car = fr.car;
		retVal.fr_id = fr.fr_id;
		retVal.fuel_kind = fr.fuel_kind;
		retVal.milage = fr.getMilage();
		retVal.price = fr.price;
		retVal.refillDate = fr.refillDate;
		retVal.refillStation = fr.refillStation;
		return retVal;
	}
	
	@Element
	public Car getCar()
	{
		return car;
	}
	
	@Element
	public void setCar(Car car)
	{
		this.car = car;
	}
}
