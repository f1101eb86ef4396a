/*
 * Orders fuel refills by refillDate from latest to earliest, returning 0 for equal dates. Both
 * refill dates must be non-null.
 */
package com.zendelin.mojauto.util;

import com.zendelin.mojauto.beans.FuelRefill;

import java.util.Comparator;

public class DateFuelRefillDescComparator implements Comparator<FuelRefill> {
    public int compare (FuelRefill object1, FuelRefill object2) {
        return (object1.refillDate.after(object2.refillDate)) ? -1 : (object1.refillDate.before(object2.refillDate)) ? 1 : 0;
    }
}
