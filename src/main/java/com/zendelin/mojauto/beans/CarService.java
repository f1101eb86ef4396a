/*
 * Service-book entry linked to its Car, mapped to Simple XML and the carservice table, and
 * compared by cs_id alone.
 */
package com.zendelin.mojauto.beans;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CarService
{
	public Car car;

	public int cs_id = 0;
	
	@Element
	public Date serviceDate = null;

	@Element
	public boolean scheduled = false;

	@Element
	public String description = "";

	@Element
	public double price = 0;
	
	/**
	 * Valid only with a non-null car and a price above zero; the date and description are not
	 * checked.
	 */
	public static boolean checkCarService(CarService cs)
	{
		boolean retVal = false;
		if (cs != null)
		{
			if (cs.car != null)
			{
				if (cs.price > 0)
				{
					retVal = true;
				}
			}
		}
		return retVal;
	}

	public boolean equals(CarService cs)
	{
		return (this.cs_id == cs.cs_id);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof CarService) ? equals((CarService) o) : false;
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
