package com.zendelin.mojauto.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendelin.mojauto.Cars;
import com.zendelin.mojauto.SQLHelper;
import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.util.CarUtils;
import com.zendelin.mojauto.util.DateFuelRefillComparator;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FuelRefillDAO {
    
    /**
     * Adds a new fuel refill to the system; a refill without a car reference
     * is stored with car id 0
     * @param fr fuel refill to add
     */
    public void addRefillData(FuelRefill fr) {
        StringBuffer insert = new StringBuffer();
        insert.append("INSERT INTO ");
        insert.append("fuelrefill");
        insert.append(" (car_id,amount,price,milage,refilldate,refillstation,fuel_kind)");
        insert.append(" values ");
        insert.append("(");
        if (fr.car != null) {
            insert.append(fr.car.car_id);
        } else {
            insert.append("0");
        }
        insert.append(",");
        insert.append(fr.amount);
        insert.append(",");
        insert.append(fr.price);
        insert.append(",");
        insert.append(fr.getMilage());
        insert.append(",");
        insert.append("'");
        if (fr.refillDate != null) {
            insert.append(CarUtils.SDF.format(fr.refillDate));
        }
        insert.append("',");
        // the refill station is bound as a parameter
        insert.append("?");
        insert.append(",");
        insert.append(fr.fuel_kind);
        insert.append(");");
        
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getWritableDatabase();
        
        sqldb.execSQL(insert.toString(), new Object[] {fr.refillStation});
    }
    
    /**
     * Gets the fuel refill with given id from the database
     * @param fr_id id of the fuel refill
     * @return the found fuel refill, or null if there is none
     */
    public FuelRefill find(int fr_id) {
        FuelRefill retVal = new FuelRefill();
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getReadableDatabase();
        
        // The id is concatenated into the selection, so it must stay an int; at most the first
        // matching row is read.
        Cursor c = sqldb.query(
                "fuelrefill",
                new String[] {"car_id","amount","price","milage","refilldate","refillstation",
                        "fuel_kind"},
                "fr_id=" + fr_id,
                null,
                null,
                null,
                null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            retVal.fr_id = fr_id;
            
            // A stored car id of 0 or below means no car, leaving retVal.car null, matching the 0
            // written by addRefillData.
            int car_id = c.getInt(0);
            if (car_id > 0) {
                CarDAO cd = DAOFactory.getCarDAO();
                Car car = cd.find(car_id);
                retVal.car = car;
            }
            retVal.amount = c.getDouble(1);
            retVal.price = c.getDouble(2);
            retVal.setMilage(c.getDouble(3));
            
            String date = c.getString(4);
            if (date != null && !date.trim().equals("")) {
                try {
                    // SDF keeps only day, month and year, so the time of day of a stored date
                    // always reads back as midnight.
                    retVal.refillDate = new Date (CarUtils.SDF.parse(date).getTime());
                } catch (Exception pe) {
                    retVal.refillDate = null;
                }
            }
            retVal.refillStation = c.getString(5);
            retVal.fuel_kind = c.getInt(6);
            c.close();
        } else {
            c.close();
            retVal = null;
        }
        return retVal;
    }
    
    /**
     * Gets all of the fuel refills, each with its car looked up by id
     * @return all of the fuel refills for all of the cars
     */
    public ArrayList<FuelRefill> getAll() {
        ArrayList<FuelRefill> all = new ArrayList<FuelRefill>();
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getReadableDatabase();
        Cursor c = sqldb.query(
                "fuelrefill",
                new String[] {"car_id","amount","price","milage","refilldate","refillstation",
                        "fr_id","fuel_kind"},
                null,
                null,
                null,
                null,
                null);
        while (c.moveToNext()) {
            FuelRefill curr = new FuelRefill();
            // Each row with a car costs a separate CarDAO lookup, so loading n refills can run n
            // extra queries.
            int car_id = c.getInt(0);
            if (car_id > 0) {
                CarDAO cd = DAOFactory.getCarDAO();
                Car car = cd.find(car_id);
                curr.car = car;
            }
            curr.amount = c.getDouble(1);
            curr.price = c.getDouble(2);
            curr.setMilage(c.getDouble(3));
            String date = c.getString(4);
            if (date != null && !date.trim().equals("")) {
                try {
                    curr.refillDate = new Date(CarUtils.SDF.parse(date).getTime());
                } catch (ParseException e) {
                    curr.refillDate = null;
                }
            }
            curr.refillStation = c.getString(5);
            curr.fr_id = c.getInt(6);
            curr.fuel_kind = c.getInt(7);
            all.add(curr);
        }
        c.close();
        return all;
    }
    
    /**
     * Get all fuel refills for a given car
     * @param car car to retrieve the refills for
     * @return all found fuel refills for the given car
     */
    public ArrayList<FuelRefill> getAllForCar(Car car) {
        ArrayList<FuelRefill> all = new ArrayList<FuelRefill>();
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getReadableDatabase();
        // Rows are matched on car.car_id only; the passed car object is set on every result
        // instead of being looked up again.
        Cursor c = sqldb.query(
                "fuelrefill",
                new String[] {"car_id","amount","price","milage","refilldate","refillstation",
                        "fr_id","fuel_kind"},
                "car_id=" + car.car_id,
                null,
                null,
                null,
                null);
        while (c.moveToNext()) {
            FuelRefill curr = new FuelRefill();
            curr.car = car;
            curr.amount = c.getDouble(1);
            curr.price = c.getDouble(2);
            curr.setMilage(c.getDouble(3));
            String date = c.getString(4);
            if (date != null && !date.trim().equals("")) {
                try {
                    curr.refillDate = new Date(CarUtils.SDF.parse(date).getTime());
                } catch (ParseException e) {
                    curr.refillDate = null;
                }
            }
            curr.refillStation = c.getString(5);
            curr.fr_id = c.getInt(6);
            curr.fuel_kind = c.getInt(7);
            all.add(curr);
        }
        c.close();
        return all;
    }
    
    /**
     * Delete the fuel refill with the given id
     * @param frId id of the fuel refill to delete
     */
    public void deleteFuelRefill(int frId) {
        StringBuffer delete = new StringBuffer();
        delete.append("DELETE FROM ");
        delete.append("fuelrefill");
        delete.append(" WHERE fr_id = ");
        delete.append(frId);
        
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getWritableDatabase();
        
        sqldb.execSQL(delete.toString());
    }
    
    /**
     * Updates an existing fuel refill in the database
     * @param fr fuel refill to update
     */
    public void update (FuelRefill fr) {
        StringBuffer update = new StringBuffer();
        update.append("UPDATE ");
        update.append("fuelrefill");
        update.append(" SET car_id = ");
        update.append(fr.car != null ? fr.car.car_id : 0);
        update.append(", amount = ");
        update.append(fr.amount);
        update.append(", price = ");
        update.append(fr.price);
        update.append(", milage = ");
        update.append(fr.getMilage());
        update.append(", refilldate = ");
        update.append("'");
        // As in addRefillData, a missing car is written as 0 and a missing date as empty text.
        String date = CarUtils.getStringFromDate(fr.refillDate);
        update.append(date);
        update.append("'");
        update.append(", refillStation = ");
        // the refill station is bound as a parameter
        update.append("?");
        update.append(", fuel_kind = ");
        update.append(fr.fuel_kind);
        
        update.append(" where fr_id = ");
        update.append(fr.fr_id);
        
        SQLHelper db = Cars.getDatabase();
        SQLiteDatabase sqldb = db.getWritableDatabase();
        sqldb.execSQL(update.toString(), new Object[] {fr.refillStation});
    }

    /**
     * Gets the latest refill for a given car
     * @param car car to retrieve the refill for
     * @return the fuel refill with the latest refillDate
     */
    public FuelRefill getLatestRefillForCar(Car car) {
        FuelRefill retVal = null;
        
        // The list comes back unsorted, so every entry is scanned; on equal dates the earlier
        // entry in the list is kept.
        List<FuelRefill> frs = this.getAllForCar(car);
        
        if (!frs.isEmpty()) {
            retVal = frs.get(0);
            for (FuelRefill curr : frs) {
                // A refill without a date gives way to any refill that has one.
                if (retVal.refillDate == null || (curr.refillDate != null && curr.refillDate.after(retVal.refillDate))) {
                    retVal = curr;
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * All of some car's refills that lie in a given timeframe
     * @param car_id the car to extract the fuel refills for
     * @param from start boundary
     * @param to end boundary
     * @return fuel refills for the given car, in the given timeframe
     */
    public ArrayList<FuelRefill> getAllFuelRefillsForCarInTimeframe(int car_id, java.util.Date from, java.util.Date to) {
        ArrayList<FuelRefill> retVal = new ArrayList<FuelRefill>();
        
        CarDAO carDao = DAOFactory.getCarDAO();
        
        Car car = carDao.find(car_id);
        
        // The refills come from the car object returned by CarDAO, not from a query of this table.
        if (car == null || car.getRefills() == null || car.getRefills().isEmpty()) {
            return retVal;
        }
        
        // Equal bounds mean no time filter and return the car's own list, not a copy, so changes
        // to it reach the car.
        if (from.equals(to)) {
            return car.getRefills();
        }
        
        for (FuelRefill curr : car.getRefills()) {
            // Both ends are inclusive; a refill on exactly from or to is kept.
            if ((curr.refillDate.after(from) || curr.refillDate.equals(from)) && ((curr.refillDate.before(to) || curr.refillDate.equals(to)))) {
                retVal.add(curr);
            }
        }
        return retVal;
    }
    
    /**
     * Get the fuel refills which are siblings to a given fuel refill (if any).
     * <p>
     * A fuel refill's sibling is one which is NEXT IN TIME to the given fuel refill
     * Every fuel refill (supposing there are simultaneous multiple fuel refills)
     * should have one or two siblings. The first fuel refill and the last fuel refill
     * only have 1 sibling, the ones between them have 2 siblings.
     * </p>
     * @param fr fuel refill to find the siblings for
     * @return the siblings (before and after, a missing one is null) in an array list.
     * If the car has no refills -> null.
     */
    public ArrayList<FuelRefill> getSiblings(FuelRefill fr) {
        ArrayList<FuelRefill> retVal = null;
        // Copied so that adding fr and sorting leave the result of getAllForCar untouched.
        ArrayList<FuelRefill> clone = new ArrayList<FuelRefill>(this.getAllForCar(fr.car));
        if (clone.size() > 0) {
            FuelRefill before = null;
            FuelRefill after = null;
            
            // fr is added when the list does not hold it, so siblings can be found for an unsaved
            // refill.
            if (clone.indexOf(fr) == -1) {clone.add(fr);}
            
            // Entries with the same date compare as 0, so their order among themselves depends on
            // list order.
            Collections.sort(clone, new DateFuelRefillComparator());
            int currentIndex = clone.indexOf(fr);
            int indexBefore = currentIndex - 1;
            int indexAfter = currentIndex + 1;
            int cloneSize = clone.size();
            
            // With fr as the only entry, it has neither sibling and both stay null.
            if (indexBefore < 0) {
                after = indexAfter < cloneSize ? clone.get(indexAfter) : null;
            } else if (indexAfter > cloneSize-1) {
                before = clone.get(indexBefore);
            } else {
                after = clone.get(indexAfter);
                before = clone.get(indexBefore);
            }
            
            retVal = new ArrayList<FuelRefill>();
            // Index 0 is always the earlier sibling and index 1 the later; either may be null.
            retVal.add(before);
            retVal.add(after);
        }
        return retVal;
    }
    
    /**
     * Stores all of the car's fuel refills into the database.
     * This method does not check for already existing refill entries, so it will
     * store all of the parent car's refills again.
     * @param car car to store refills for
     */
    public void storeAllFuelRefills(Car car) {
        Iterator<FuelRefill> it = car.getRefills().iterator();
        while (it.hasNext()) {
            FuelRefill current = it.next();
            // The car is set first because addRefillData reads fr.car to choose the car id it
            // writes.
            current.car = car;
            this.addRefillData(current);
        }
    }
}
