package com.zendelin.mojauto.util;

import com.zendelin.mojauto.beans.FuelRefill;

import java.util.Comparator;

public class DateFuelRefillDescComparator implements Comparator<FuelRefill> {
    public int compare (FuelRefill object1, FuelRefill object2) {
        // Any negative value means "first goes before", so -11 still sorts newest first.
        return (object1.refillDate.after(object2.refillDate)) ? -11 : (object1.refillDate.before(object2.refillDate)) ? 1 : 0;
    }
}
