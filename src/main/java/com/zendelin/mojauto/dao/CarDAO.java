/*
 * Reads and writes Car rows in the car table through the shared SQLHelper from Cars.getDatabase().
 * Loading a car with find or getAll also loads its refills and service entries through the other
 * DAOs from DAOFactory. storeAllCars inserts each car, looks up its id by matching its column
 * values, then stores the child rows with that id, so the insert must come before the id lookup.
 */
package com.zendelin.mojauto.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendelin.mojauto.SQLHelper;
import com.zendelin.mojauto.beans.Car;

import java.util.ArrayList;
import java.util.Iterator;

public class CarDAO
{
	/**
	 * Make and model go in as bound parameters, while year and mileage are written into the SQL as
	 * numeric text; car_id is left out of the column list.
	 */
	public void addCar(Car car)
	{
		StringBuffer insert = new StringBuffer();
		insert.append("INSERT INTO ");
		insert.append("car");
		insert.append(" (make,model,year,currentmilage)");
		insert.append(" values ");
		insert.append("(?,?,");
		insert.append(car.year);
		insert.append(",");
		insert.append(car.currentMilage);
		insert.append(");");
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(insert.toString(), new Object[]
		{ String.valueOf(car.make), String.valueOf(car.model) });
	}

	/**
	 * Removes only the car row; refill and service rows for that id are not touched here.
	 */
	public void deleteCar(int carId)
	{
		StringBuffer delete = new StringBuffer();
		delete.append("DELETE FROM ");
		delete.append("car");
		delete.append(" WHERE car_id = ");
		delete.append(carId);
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(delete.toString());
	}
	
	/**
	 * Rewrites every column of the row whose car_id matches, using the in-memory values.
	 */
	public void update(Car car)
	{
		StringBuffer update = new StringBuffer();
		update.append("UPDATE ");
		update.append("car");
		update.append(" SET make = ?, model = ?, year = ");
		update.append(car.year);
		update.append(", currentmilage = ");
		update.append(car.currentMilage);
		update.append(" where car_id = ");
		update.append(car.car_id);
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(update.toString(), new Object[]
		{ String.valueOf(car.make), String.valueOf(car.model) });
	}

	/**
	 * Returns null when no row has this id; otherwise it fills the fields by column position and
	 * attaches the car's refills and service book.
	 */
	public Car find(int car_id)
	{
		Car retVal = new Car();
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();
		String columns[] =
		{ "car_id", "make", "model", "year", "currentmilage" };

		Cursor c = sqldb.query("car", columns, "car_id=" + car_id, null, null, null, null);
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			retVal.car_id = c.getInt(0);
			retVal.make = c.getString(1);
			retVal.model = c.getString(2);
			retVal.year = c.getInt(3);
			retVal.currentMilage = c.getDouble(4);

			FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
			retVal.setRefills(frDAO.getAllForCar(retVal));

			CarServiceDAO csDAO = DAOFactory.getCarServiceDAO();
			retVal.setServiceBook(csDAO.getAllForCar(retVal));

			c.close();
		}
		else
		{
			c.close();
			retVal = null;
		}
		return retVal;
	}

	/**
	 * Matches make, model, year and mileage as text; with several matching rows the first one the
	 * cursor returns wins, and with none the result is 0.
	 */
	public int findCarId(Car car)
	{
		int retVal = 0;
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();
		Cursor c = sqldb.query("car", new String[]
		{ "car_id" }, "make=? AND model=? AND year=? AND currentmilage=?", new String[]
		{ String.valueOf(car.make), String.valueOf(car.model), String.valueOf(car.year),
				String.valueOf(car.currentMilage) }, null, null, null);
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			retVal = c.getInt(0);
		}
		c.close();
		return retVal;
	}

	/**
	 * Each car triggers two further queries, one for its refills and one for its services.
	 */
	public ArrayList<Car> getAll()
	{
		ArrayList<Car> all = new ArrayList<Car>();
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();
		String columns[] =
		{ "car_id", "make", "model", "year", "currentmilage" };
		Cursor c = sqldb.query("car", columns, null, null, null, null, null);
		while (c.moveToNext())
		{
			Car curr = new Car();
			curr.car_id = c.getInt(0);
			curr.make = c.getString(1);
			curr.model = c.getString(2);
			curr.year = c.getInt(3);
			curr.currentMilage = c.getDouble(4);

			FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
			curr.setRefills(frDAO.getAllForCar(curr));

			CarServiceDAO csDAO = DAOFactory.getCarServiceDAO();
			curr.setServiceBook(csDAO.getAllForCar(curr));

			all.add(curr);
		}
		c.close();
		return all;
	}
	
	/**
	 * Sets car_id on each passed car before its children are stored, because addCarService takes
	 * the id from the attached car.
	 */
	public void storeAllCars(ArrayList<Car> cars)
	{
		Iterator<Car> it = cars.iterator();
		while (it.hasNext())
		{
			Car current = it.next();
			addCar(current);
			current.car_id = findCarId(current);
			
			FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
			CarServiceDAO csDAO = DAOFactory.getCarServiceDAO();
			frDAO.storeAllFuelRefills(current);
			csDAO.storeAllCarServices(current);
		}
	}
}
