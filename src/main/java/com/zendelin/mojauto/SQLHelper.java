/*
 * Defines the SQLite schema for the "carculator" database: a car table plus carservice and
 * fuelrefill tables that point to a car through a plain car_id column, with no declared foreign
 * key. SQLiteOpenHelper calls onCreate once, when the database file is first made, and onCreate
 * runs the three CREATE statements. The version is 2, and onUpgrade is empty, so an older database
 * keeps its existing tables unchanged.
 */
package com.zendelin.mojauto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database 'open' helper.
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "carculator";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 2;

	public static final String CAR_TABLE_NAME = "car";
	/**
	 * Dates are kept as text; SQLite does not enforce the VARCHAR lengths.
	 */
	private static final String CAR_TABLE_CREATE = "CREATE TABLE " + CAR_TABLE_NAME + " "
			+ "(car_id INTEGER PRIMARY KEY autoincrement, make VARCHAR(20), model VARCHAR(20), "
			+ "year INTEGER, currentMilage DOUBLE, registrationdate VARCHAR(20));";

	public static final String CARSERVICE_TABLE_NAME = "carservice";
	private static final String CARSERVICE_TABLE_CREATE = "CREATE TABLE " + CARSERVICE_TABLE_NAME
			+ " (cs_id INTEGER PRIMARY KEY autoincrement, " + "car_id INTEGER, servicedate VARCHAR(20), "
			+ "scheduled BOOLEAN, description VARCHAR(400), price DOUBLE);";

	public static final String FUELREFILL_TABLE_NAME = "fuelrefill";
	private static final String FUELREFILL_TABLE_CREATE = "CREATE TABLE " + FUELREFILL_TABLE_NAME
			+ " (fr_id INTEGER PRIMARY KEY autoincrement, " + "car_id INTEGER, "
			+ "amount DOUBLE, price DOUBLE, milage DOUBLE, refillDate VARCHAR(20), "
			+ "refillStation VARCHAR(20),fuel_kind INTEGER );";

	/**
	 * The database is opened lazily, on the first getReadableDatabase or getWritableDatabase call.
	 */
	SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CAR_TABLE_CREATE);
		db.execSQL(CARSERVICE_TABLE_CREATE);
		db.execSQL(FUELREFILL_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
