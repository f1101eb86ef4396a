/*
 * Holds shared integer codes for fuel kinds, record actions and timeframes, plus one string key.
 * Each group numbers its codes from its own start.
 */
package com.zendelin.mojauto.util;

/**
 * Various values needed troughout the app
 */
public class AppConstants {
    /**
     * CarUtils.getFuelKindString turns these codes into Cars.FUEL_KIND text: GASOLINE (1) maps to
     * index 0, GAS (2) to index 1 and DIESEL (3) to index 2.
     */
    public final static int FUEL_GASOLINE = 1;
    public final static int FUEL_GAS = 2;
    public final static int FUEL_DIESEL = 3;
    
    public final static int ACT_NEW_RECORD = 1;
    public final static int ACT_UPDATE_RECORD = 2;
    public final static int ACT_DELETE_RECORD = 3;
    public final static int ACT_NEW_RECORD_FR = 4;
    public final static int ACT_NEW_RECORD_CS = 5;
    public final static int ACT_IMPORT_EXPORT = 6;
    
    public final static String actionIdentifier = "actionCode";
    
    /**
     * Unlike the other groups, the timeframe codes start at 0.
     */
    public final static int TIMEFRAME_ALL = 0;
    public final static int TIMEFRAME_SIX_MONTHS = 1;
    public final static int TIMEFRAME_ONE_MONTH = 2;
}
