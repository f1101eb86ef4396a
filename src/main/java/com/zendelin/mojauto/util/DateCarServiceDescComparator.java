/*
 * Orders car services by serviceDate from latest to earliest, returning 0 for equal dates. Both
 * dates must be non-null, since Date.after throws on null.
 */
package com.zendelin.mojauto.util;

import com.zendelin.mojauto.beans.CarService;

import java.util.Comparator;

/**
 * Sorts car services by descending order
 */
public class DateCarServiceDescComparator implements Comparator<CarService> {
    public int compare(CarService object1, CarService object2) {
        return (object1.serviceDate.after(object2.serviceDate)) ? -1 : (object1.serviceDate.before(object2.serviceDate)) ? 1 : 0;
    }
}
