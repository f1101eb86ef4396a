/*
 * Shows one car's fuel consumption per 100 distance units, for the car whose id arrives in the
 * "car_id" extra, over three timeframes: all, six months and one month. onCreate loads the car
 * through CarDAO. When the car has at least two refills, it calls
 * Carculation.fuelConsumptionByTheMileAndTimeframe once per timeframe and turns the four returned
 * totals into a primary-fuel rate and a secondary-fuel rate. Otherwise it hides the results panel
 * and shows an error message instead.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;

import java.util.List;

/**
 * This activity shows results of calculations on fuel refills (for the car that is being pointed out) 
 *
 */
public class CarculationActivity extends Activity {
	
	/**
	 * Stays 0 until the extra is read.
	 */
	int car_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carculation_results);
		Bundle extras = getIntent().getExtras();
		
		try {
			// Unboxing the extra throws if the extras or the key are missing; the catch below then
			// leaves the layout exactly as inflated.
			car_id = (Integer) extras.get("car_id");
			
			CarDAO carDAO = DAOFactory.getCarDAO();
			
			//load the car from the database
			Car currentCar = carDAO.find(car_id);
			
			TextView pAll = (TextView) findViewById(R.id.dashboard_primary_all_amount);
			TextView sAll = (TextView) findViewById(R.id.dashboard_secondary_all_amount);
			TextView pSix = (TextView) findViewById(R.id.dashboard_primary_6months_amount);
			TextView sSix = (TextView) findViewById(R.id.dashboard_secondary_6months_amount);
			TextView pOne = (TextView) findViewById(R.id.dashboard_primary_1month_amount);
			TextView sOne = (TextView) findViewById(R.id.dashboard_secondary_1month_amount);
			LinearLayout dashboard = (LinearLayout) findViewById(R.id.dashboard_results);
			LinearLayout error = (LinearLayout) findViewById(R.id.dashboard_error);
			TextView errorMessage = (TextView) findViewById(R.id.dashboard_error_message);
			
			// Two refills are the minimum because every distance comes from the mileage difference
			// between consecutive refills.
			if(currentCar != null && currentCar.getRefills() != null && !currentCar.getRefills().isEmpty() && currentCar.getRefills().size() > 1){
			
				dashboard.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				
				//get all results
				List<Double> resultAll = Carculation.fuelConsumptionByTheMileAndTimeframe(currentCar.car_id, AppConstants.TIMEFRAME_ALL);
				// A null result means no refills fall in the timeframe, so both text views keep
				// their layout text.
				if(resultAll != null){
					double allPMiles = resultAll.get(0);
					double allPFuel = resultAll.get(1);
					double consumptionPrimaryBy100Miles = 0;
					if(allPMiles > 0){
						// Fuel over distance, scaled to 100; e.g. 40 fuel over 500 distance gives
						// (40/500)*100 = 8.0. A zero distance leaves the rate at 0 instead of
						// dividing by zero.
						consumptionPrimaryBy100Miles = (allPFuel/allPMiles) * 100;
					}
					pAll.setText(CarUtils.formatConsumption(consumptionPrimaryBy100Miles));
					// Indices 2 and 3 hold the secondary-fuel distance and amount, in the order
					// Carculation builds its list.
					double allSMiles = resultAll.get(2);
					double allSFuel = resultAll.get(3);
					double consumptionSecondaryBy100Miles = 0;
					if(allSMiles > 0){
						consumptionSecondaryBy100Miles = (allSFuel/allSMiles) * 100;
					}
					sAll.setText(CarUtils.formatConsumption(consumptionSecondaryBy100Miles));
				}
				
				//get 6 month result
				List<Double> result6Months = Carculation.fuelConsumptionByTheMileAndTimeframe(currentCar.car_id, AppConstants.TIMEFRAME_SIX_MONTHS);
				// Only refills from six months before now are counted here.
				if(result6Months != null){
					double allPMiles = result6Months.get(0);
					double allPFuel = result6Months.get(1);
					double consumptionPrimaryBy100Miles = 0;
					if(allPMiles > 0){
						consumptionPrimaryBy100Miles = (allPFuel/allPMiles) * 100;
					}
					pSix.setText(CarUtils.formatConsumption(consumptionPrimaryBy100Miles));
					double allSMiles = result6Months.get(2);
					double allSFuel = result6Months.get(3);
					double consumptionSecondaryBy100Miles = 0;
					if(allSMiles > 0){
						consumptionSecondaryBy100Miles = (allSFuel/allSMiles) * 100;
					}
					sSix.setText(CarUtils.formatConsumption(consumptionSecondaryBy100Miles));
				}
				
				//get 1 month result
				List<Double> result1Months = Carculation.fuelConsumptionByTheMileAndTimeframe(currentCar.car_id, AppConstants.TIMEFRAME_ONE_MONTH);
				// Same steps again, over one month back from now.
				if(result1Months != null){
					double allPMiles = result1Months.get(0);
					double allPFuel = result1Months.get(1);
					double consumptionPrimaryBy100Miles = 0;
					if(allPMiles > 0){
						consumptionPrimaryBy100Miles = (allPFuel/allPMiles) * 100;
					}
					pOne.setText(CarUtils.formatConsumption(consumptionPrimaryBy100Miles));
					double allSMiles = result1Months.get(2);
					double allSFuel = result1Months.get(3);
					double consumptionSecondaryBy100Miles = 0;
					if(allSMiles > 0){
						consumptionSecondaryBy100Miles = (allSFuel/allSMiles) * 100;
					}
					sOne.setText(CarUtils.formatConsumption(consumptionSecondaryBy100Miles));
				}
			}else if(currentCar != null && currentCar.getRefills() != null && !currentCar.getRefills().isEmpty() && currentCar.getRefills().size() == 1){
				// A single refill gives no distance to divide by, so the minimum-refills message
				// is shown.
				dashboard.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				errorMessage.setText(R.string.error_dashboard_min_refills);
			}else{
				// Reached when the car is not found or its refill list is null or empty.
				dashboard.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				errorMessage.setText(R.string.error_dashboard_result);
			}
		} catch (Exception e) {
			// extras received are not the ones expected; the screen is left as it is
		}
	}
}
