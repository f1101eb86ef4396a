/*
 * Maps CarService entries to and from the carservice table. Dates are stored as text through
 * CarUtils.SDF and parsed back on read. The scheduled flag is stored as the text of the boolean
 * and read back with Boolean.parseBoolean. find and getAll load each linked Car through
 * CarDAO.find, which in turn loads that car's whole service book, while getAllForCar reuses the
 * Car it is given.
 */
package com.zendelin.mojauto.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendelin.mojauto.SQLHelper;
import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.util.CarUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarServiceDAO
{

	/**
	 * A missing car is stored as car_id 0 and a missing date as an empty string; only the
	 * description is a bound parameter.
	 */
	public void addCarService(CarService cs)
	{
		StringBuffer insert = new StringBuffer();
		insert.append("INSERT INTO ");
		insert.append("carservice");
		insert.append(" (car_id,servicedate,scheduled,description,price)");
		insert.append(" values ");
		insert.append("(");
		if (cs.car != null)
		{
			insert.append(cs.car.car_id);
		}
		else
		{
			insert.append("0");
		}
		insert.append(",'");
		if (cs.serviceDate != null)
		{
			insert.append(CarUtils.SDF.format(cs.serviceDate));
		}
		insert.append("','");
		insert.append(cs.scheduled);
		insert.append("',?,");
		insert.append(cs.price);
		insert.append(");");
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(insert.toString(), new Object[]
		{ String.valueOf(cs.description) });
	}

	/**
	 * Returns null when no row matches; a car_id of 0 or less leaves car null, and a date that
	 * fails to parse leaves serviceDate null.
	 */
	public CarService find(int cs_id)
	{
		CarService retVal = new CarService();
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();
		String columns[] =
		{ "car_id", "servicedate", "scheduled", "description", "price" };
		Cursor c = sqldb.query("carservice", columns, "cs_id=" + cs_id, null, null, null,
				null);
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			retVal.cs_id = cs_id;
			int car_id = c.getInt(0);
			if (car_id > 0)
			{
				CarDAO cd = DAOFactory.getCarDAO();
				Car car = cd.find(car_id);
				retVal.car = car;
			}
			String date = c.getString(1);
			if (date != null && !date.trim().equals(""))
			{
				try
				{
					retVal.serviceDate = new java.sql.Date(CarUtils.SDF.parse(date).getTime());
				}
				catch (Exception e)
				{
					retVal.serviceDate = null;
				}
			}
			retVal.scheduled = Boolean.parseBoolean(c.getString(2));
			retVal.description = c.getString(3);
			retVal.price = c.getDouble(4);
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
	 * Uses the same row mapping as find, but over all rows, and also reads cs_id from the sixth
	 * column; each row with a car costs a full CarDAO.find.
	 */
	public ArrayList<CarService> getAll()
	{
		ArrayList<CarService> all = new ArrayList<CarService>();
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();
		String columns[] =
		{ "car_id", "servicedate", "scheduled", "description", "price", "cs_id" };

		Cursor c = sqldb.query("carservice", columns, null, null, null, null, null);

		while (c.moveToNext())
		{
			CarService curr = new CarService();
			int car_id = c.getInt(0);
			if (car_id > 0)
			{
				CarDAO cd = DAOFactory.getCarDAO();
				Car car = cd.find(car_id);
				curr.car = car;
			}

			String date = c.getString(1);
			if (date != null && !date.trim().equals(""))
			{
				try
				{
					curr.serviceDate = new java.sql.Date(CarUtils.SDF.parse(date).getTime());
				}
				catch (ParseException e)
				{
					curr.serviceDate = null;
				}
			}

			curr.scheduled = Boolean.parseBoolean(c.getString(2));
			curr.description = c.getString(3);
			curr.price = c.getDouble(4);
			curr.cs_id = c.getInt(5);
			all.add(curr);
		}
		c.close();

		return all;
	}

	/**
	 * Filters on the given car's id and sets that same Car object on every entry instead of
	 * reloading it.
	 */
	public ArrayList<CarService> getAllForCar(Car car)
	{
		ArrayList<CarService> all = new ArrayList<CarService>();
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getReadableDatabase();

		String columns[] =
		{ "car_id", "servicedate", "scheduled", "description", "price", "cs_id" };

		Cursor c = sqldb.query("carservice", columns, "car_id=" + car.car_id, null, null,
				null, null);

		while (c.moveToNext())
		{
			CarService curr = new CarService();
			curr.car = car;
			String date = c.getString(1);
			if (date != null && !date.trim().equals(""))
			{
				try
				{
					curr.serviceDate = new java.sql.Date(CarUtils.SDF.parse(date).getTime());
				}
				catch (ParseException e)
				{
					curr.serviceDate = null;
				}
			}
			curr.scheduled = Boolean.parseBoolean(c.getString(2));
			curr.description = c.getString(3);
			curr.price = c.getDouble(4);
			curr.cs_id = c.getInt(5);
			all.add(curr);
		}
		c.close();

		return all;
	}

	/**
	 * Removes the single row with this id; if no row matches, nothing changes.
	 */
	public void deleteCarService(int cs_id)
	{
		StringBuffer delete = new StringBuffer();
		delete.append("DELETE FROM ");
		delete.append("carservice");
		delete.append(" WHERE cs_id = ");
		delete.append(cs_id);
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(delete.toString());
	}

	/**
	 * Expects cs.car and cs.serviceDate to be non-null, since both are used without a check; the
	 * description is bound as a parameter.
	 */
	public void update(CarService cs)
	{
		StringBuffer update = new StringBuffer();
		update.append("UPDATE ");
		update.append("carservice");
		update.append(" SET car_id = ");
		update.append(cs.car.car_id);
		update.append(", servicedate = '");
		String date = CarUtils.SDF.format(cs.serviceDate);
		update.append(date);
		update.append("', scheduled = '");
		update.append(cs.scheduled);
		update.append("', description = ?, price = ");
		update.append(cs.price);
		update.append(" where cs_id = ");
		update.append(cs.cs_id);
		SQLHelper db = com.zendelin.mojauto.Cars.getDatabase();
		SQLiteDatabase sqldb = db.getWritableDatabase();
		sqldb.execSQL(update.toString(), new Object[]
		{ String.valueOf(cs.description) });
	}

	/**
	 * Keeps the entry with the latest serviceDate; on a tie the earlier entry in query order
	 * stays, and with no entries it returns null. Each entry needs a date for the comparison.
	 */
	public CarService getLatestCarServiceForCar(Car car)
	{
		CarService retVal = null;

		List<CarService> css = getAllForCar(car);
		if (!css.isEmpty())
		{
			retVal = css.get(0);
			for (CarService curr : css)
			{
				if (curr.serviceDate.after(retVal.serviceDate))
				{
					retVal = curr;
				}
			}
		}
		return retVal;
	}

	/**
	 * Attaches each service-book entry to the car before inserting, so the row takes car.car_id;
	 * the car must already have its id set.
	 */
	public void storeAllCarServices(Car car)
	{
		Iterator<CarService> it = car.getServiceBook().iterator();
		while (it.hasNext())
		{
			CarService current = it.next();
			current.car = car;
			addCarService(current);
		}
	}
}
