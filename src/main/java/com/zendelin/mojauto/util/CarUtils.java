/*
 * Converts between dates and day-month-year text, and decides whether a value counts as filled in.
 * Also formats money, fuel, mileage and consumption as grouped numbers with a unit suffix. All
 * date work goes through the one shared SDF, and all number output goes through the one shared
 * MONEY_FORMAT, whose pattern each formatter resets before use.
 */
package com.zendelin.mojauto.util;

import com.zendelin.mojauto.Cars;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarUtils {
    /**
     * Two-digit day and month and a four-digit year, separated by dashes; FuelRefillDAO also
     * stores refill dates as text in this form.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Uses the default locale's symbols, so the grouping and decimal characters follow the device
     * locale.
     */
    public static final DecimalFormat MONEY_FORMAT = (DecimalFormat) DecimalFormat.getInstance();
    
    public static String getStringFromDate(Date date) {
        // A null date becomes empty text, which is how refill dates without a date are written to
        // the database.
        String retVal = "";
        if (date != null) {
            try {
                retVal = CarUtils.SDF.format(date);
            } catch (Exception pe) {
            }
        }
        return retVal;
    }
    
    public static Date getDateFromString(String date) {
        // A null, empty or unparsable string yields the current moment rather than null.
        Date retVal = new Date();
        if (date != null && !date.equals("")) {
            try {
                retVal = CarUtils.SDF.parse(date);
            } catch (Exception pe) {
            }
        }
        return retVal;
    }
    
    /**
     * Object OK to use in insert/update operation ? Supported by Car, Refill and Service not-null members
     * @param input value to check
     * @return ok or not ok to use ? :)
     */
    public static boolean validateInput(Object input) {
        // Only non-blank strings and non-zero Integer or Double values pass, and any other type
        // returns false. For example, " " and 0 fail, while "a" and 2.5 pass.
        boolean retVal = false;
        if (input == null) {
            return retVal;
        } else if (input instanceof String) {
            String strInput = (String)input;
            if (strInput != null && !strInput.trim().equals("")) {
                retVal = true;
            }
        } else if (input instanceof Integer) {
            try {
                int intInput = new Integer ("" + input);
                if (intInput != 0) {
                    retVal = true;
                }
            } catch (Exception ex) {
            }
        } else if (input instanceof Double) {
            try {
                Double dInput = new Double("" + input);
                if (dInput != 0) {
                    retVal = true;
                }
            } catch (Exception ex) {}
        }
        return retVal;
    }
    
    public static final String formatMoney(Double value) {
        // The shared pattern groups digits in threes and shows at most two decimals, so 1234.5
        // becomes "1,234.5 din" in a comma-grouping locale.
        CarUtils.MONEY_FORMAT.applyPattern("##,###,###,###.##");
        return CarUtils.MONEY_FORMAT.format(value) + " din";
    }
    
    public static final String formatFuelAmount(Double value) {
        CarUtils.MONEY_FORMAT.applyPattern("##,###,###,###.##");
        return CarUtils.MONEY_FORMAT.format(value) + " l";
    }
    
    public static final String formatMileage(Double value) {
        CarUtils.MONEY_FORMAT.applyPattern("##,###,###,###.##");
        return CarUtils.MONEY_FORMAT.format(value) + " km";
    }
    
    public static final String formatConsumption(Double value) {
        CarUtils.MONEY_FORMAT.applyPattern("##,###,###,###.##");
        return CarUtils.MONEY_FORMAT.format(value) + " l/100km";
    }
    
    public static String getFuelKindString(int fuel_kind) {
        String retVal;
        switch (fuel_kind) {
            case AppConstants.FUEL_GASOLINE:
                retVal = Cars.FUEL_KIND[0];
                break;
            case AppConstants.FUEL_DIESEL:
                retVal = Cars.FUEL_KIND[2];
                break;
            case AppConstants.FUEL_GAS:
                retVal = Cars.FUEL_KIND[1];
                break;
            // Any code other than the three fuel constants gives an empty string.
            default:
                retVal = "";
                break;
        }
        return retVal;
    }
}
