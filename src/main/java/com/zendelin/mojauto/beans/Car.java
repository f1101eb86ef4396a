/*
 * Car record mapped both to Simple XML elements and to the car table, carrying its fuel refills
 * and service entries, with identity based on car_id alone.
 */
package com.zendelin.mojauto.beans;

import java.sql.Date;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Car
{
	@Element
	public double currentMilage;
	
	@Element
	public String make;
	
	@Element
	public String model;
	
	@Element(required = false)
	public int year;
	
	@Element
	public int car_id = 0;
	
	public Date registrationDate = null;
	
	private ArrayList<FuelRefill> refills = new ArrayList<FuelRefill>();
	public ArrayList<CarService> serviceBook = new ArrayList<CarService>();

	/**
	 * True only when car is non-null and make and model both hold non-blank text; year and mileage
	 * are not checked.
	 */
	public static boolean checkCar(Car car)
	{
		boolean retVal = false;
		if (car != null)
		{
			if (car.make != null && !car.make.trim().equals(""))
			{
				if (car.model != null && !car.model.trim().equals(""))
				{
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Compares ids only, so two unsaved cars that both have car_id 0 count as equal.
	 */
	public boolean equals(Car car)
	{
		return (this.car_id == car.car_id);
	}
	
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Car) ? equals((Car) o) : false;
	}
	
	@Override
	public int hashCode()
	{
		// Equal cars share car_id, so they share this hash too.
		return car_id;
	}
	
	/**
	 * Simple XML maps the refills through this getter and setter pair, so the private field itself
	 * carries no annotation.
	 */
	@ElementList(required = false)
	public ArrayList<FuelRefill> getRefills()
	{
		return refills;
	}
	
	@ElementList(required = false)
	public void setRefills(ArrayList<FuelRefill> refills)
	{
		this.refills = refills;
	}
	
	@ElementList(required = false)
	public ArrayList<CarService> getServiceBook()
	{
		return serviceBook;
	}
	
	@ElementList(required = false)
	public void setServiceBook(ArrayList<CarService> serviceBook)
	{
		this.serviceBook = serviceBook;
	}
}
