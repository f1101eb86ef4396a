package com.zendelin.mojauto;

import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.dao.FuelRefillDAO;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.DateFuelRefillComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Represents basic calculations on fuel refills, according to their fuel kind, 
 * for a particular car
 *
 */
public class Carculation {
	/**
	 * Sums up the mileage driven and the fuel used, given the passed timeframe
	 * Resulting list is "ordered" in the following manner:
	 * <ul>
	 * <li>all mileage for primary fuel</li>
	 * <li>all consumption for primary fuel</li>
	 * <li>all milage for secondary fuel</li>
	 * <li>all consumption for secondary fuel</li>
	 * </ul>
	 * 
	 * @param car_id car id for which calculation is to be done
	 * @param timeframe timeframe for consumption calculations (0- all, 1- 6 months, 2- 1 month)
	 * @return calculation results in a list of Doubles, or null if there are no refills
	 */
	public static List<Double> fuelConsumptionByTheMileAndTimeframe(int car_id, int timeframe){
		List<Double> resultCalculation = null;
		Date from = null, to;
		double allMilesPrimaryFuel = 0, allFuelPrimaryFuel = 0;
		double allMilesSecondaryFuel = 0, allFuelSecondaryFuel = 0;
		Calendar cal = Calendar.getInstance();
		// "to" is the current moment; every timeframe ends now.
		to = cal.getTime();
		
		//determine timeframe
		switch(timeframe){
		case AppConstants.TIMEFRAME_ALL:
			// For timeframe 0, from equals to; getAllFuelRefillsForCarInTimeframe is given equal
			// bounds. Any other code leaves from null.
			from = to;
			break;
		case AppConstants.TIMEFRAME_SIX_MONTHS:
			cal.add(Calendar.MONTH, -6);
			from = cal.getTime();
			break;
		case AppConstants.TIMEFRAME_ONE_MONTH:
			cal.add(Calendar.MONTH, -1);
			from = cal.getTime();
			break;
		}
				
		//get all refills for that car in given/desired timeframe
		FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
		ArrayList<FuelRefill> frs = frDAO.getAllFuelRefillsForCarInTimeframe(car_id, from, to);
		
		//if there are no refills for that car in the given timeframe, return null
		if(frs.isEmpty()){
			return resultCalculation;
		}else{
			resultCalculation = new ArrayList<Double>();
			
			//sort them by date ascending order
			Collections.sort(frs, new DateFuelRefillComparator());
			
			//do consumption calculations
			for (int i = 0; i < frs.size(); i++) {
				// Each interval is measured between two consecutive refills, so the first refill
				// only serves as a starting point; with one refill all sums stay zero.
				if( i > 0){
					FuelRefill prev = frs.get(i-1);
					FuelRefill curr = frs.get(i);
					//check fuel kinds
					if(prev.fuel_kind == curr.fuel_kind){//if same do calculation on corresponding variables
						// Fuel kinds 1 and 3 count as primary and every other kind as secondary.
						if(curr.fuel_kind == AppConstants.FUEL_GASOLINE || curr.fuel_kind == AppConstants.FUEL_DIESEL){
							allMilesPrimaryFuel += curr.getMilage() - prev.getMilage();
							// The fuel charged to an interval is the amount filled at its start
							// (prev), not its end. Example: refills at 1000 and 1500 miles with
							// prev.amount 40 add 500 miles and 40 fuel.
							allFuelPrimaryFuel += prev.amount;
						}else{
							allMilesSecondaryFuel += curr.getMilage() - prev.getMilage();
							allFuelSecondaryFuel += prev.amount;
						}
						
					}else{//if not equal, count towards the group opposite to the current fuel kind
						if(curr.fuel_kind == AppConstants.FUEL_GASOLINE || curr.fuel_kind == AppConstants.FUEL_DIESEL){
							allMilesSecondaryFuel += curr.getMilage() - prev.getMilage();
							allFuelSecondaryFuel += prev.amount;
						}else{
							allMilesPrimaryFuel += curr.getMilage() - prev.getMilage();
							allFuelPrimaryFuel += prev.amount;
						}
					}
				}
			}
			
			// Fixed order: primary miles, primary fuel, secondary miles, secondary fuel; callers
			// read by index 0 to 3.
			resultCalculation.add(allMilesPrimaryFuel);
			resultCalculation.add(allFuelPrimaryFuel);
			resultCalculation.add(allMilesSecondaryFuel);
			resultCalculation.add(allFuelSecondaryFuel);
		}
		
		return resultCalculation;
	}
}
