/*
 * Records a new fuel refill for a car or edits one, using the action, carId and fr_id extras as
 * the other add and update screens do. A spinner filled from Cars.FUEL_KIND picks the fuel kind,
 * and a date button backed by a date picker holds the refill date as text. Saving passes two
 * checks: the fields must pass CarUtils.validateInput, then the mileage must sit strictly between
 * the neighbouring refills returned by getSiblings. Only after both does storeFuelRefill write the
 * refill, and it also updates the car when the refill raises the car's mileage.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.dao.FuelRefillDAO;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;

import java.util.ArrayList;
import java.util.Date;

public class AddUpdateFuelRefillActivity extends Activity{
	
	public EditText frAmountET = null;
	public EditText frPriceET = null;
	public EditText frMilageET = null;
	public Button frDateBT = null;
	public EditText frStationET = null;
	public Spinner frKindSP = null;
	
	FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
	CarDAO carDAO = DAOFactory.getCarDAO();
	
	int action = 0;
	int frId = 0;
	int carId = 0;
	
	private Date dateForPicker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_update_refill);
		
		// The spinner is set up before the extras are read so that an update can select the stored
		// kind.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Cars.FUEL_KIND);
		frKindSP = (Spinner)findViewById(R.id.edit_kind);
		frKindSP.setAdapter(adapter);
		
		final Bundle extras = getIntent().getExtras();
		FuelRefill fr = new FuelRefill();
		
		// Failures here are swallowed; a missing action or carId leaves both at 0, and a valid
		// save then neither stores nor finishes.
		try {
			action = (Integer) extras.get(AppConstants.actionIdentifier);
			carId = (Integer) extras.get("carId");
			// 2 = update an existing refill
			if (action == AppConstants.ACT_UPDATE_RECORD){
				frId = (Integer) extras.get("fr_id");
				
				fr = frDAO.find(frId);
				
				frAmountET = (EditText) findViewById(R.id.edit_amount);
				frPriceET = (EditText) findViewById(R.id.edit_price);
				frMilageET = (EditText) findViewById(R.id.edit_milage);
				frDateBT = (Button) findViewById(R.id.btn_date);
				frStationET = (EditText) findViewById(R.id.edit_station);
				
				// Fuel kinds are stored 1-based while spinner positions start at 0, so kind 1
				// selects position 0; the save path adds the 1 back.
				frKindSP.setSelection(fr.fuel_kind-1);
				frAmountET.setText(""+fr.amount);
				frPriceET.setText(""+fr.price);
				frMilageET.setText(""+fr.getMilage());
				frDateBT.setText(CarUtils.getStringFromDate(fr.refillDate));
				frStationET.setText(fr.refillStation);

			} else {
				frDateBT = (Button) findViewById(R.id.btn_date);
				frDateBT.setText(CarUtils.getStringFromDate(new Date()));
			}
		} catch (Exception e) {
			//everything is all right
		};
		
		 Button saveFr = (Button) findViewById(R.id.btn_save);
		 
		 saveFr.setOnClickListener(new View.OnClickListener(){
				
    		public void onClick(View v) {
				
				//re-init the car properties
				frAmountET = (EditText) findViewById(R.id.edit_amount);
				frPriceET = (EditText) findViewById(R.id.edit_price);
				frMilageET = (EditText) findViewById(R.id.edit_milage);
				frDateBT = (Button) findViewById(R.id.btn_date);
				frStationET = (EditText) findViewById(R.id.edit_station);
				
				if(validateBusinessRules(v)){
					FuelRefill fr = new FuelRefill();
					fr.refillStation = frStationET.getText().toString();
					// One try covers all the parsed fields, so the first failing value leaves the
					// rest unset: a bad amount also skips price, mileage, date and kind.
					try{
						fr.fr_id = frId;
						fr.amount = new Double(frAmountET.getText().toString());
						fr.price = new Double(frPriceET.getText().toString());
						fr.setMilage(new Double(frMilageET.getText().toString()));
						fr.refillDate = new java.sql.Date(CarUtils.getDateFromString(frDateBT.getText().toString()).getTime());
						fr.fuel_kind = frKindSP.getSelectedItemPosition()+1;

					} catch (Exception e) {
						//NumberFormatException
					}
					
					if (carId > 0){
						Car currCar = findCar(carId);
						fr.car = currCar;
						// The car is attached before the mileage check, which passes the whole
						// refill to getSiblings. On failure the dialog shows and the activity
						// stays open for correction.
						if(validateBusinessRuleMileage(fr,v))
						{
							storeFuelRefill(fr, action);
							finish();
						}
					}
					
				}
				
			}
			
        });
		 
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() 
	        {                
	             public void onClick(View v) 
	             {
	            	 finish();
	             }
	        });
		
		frDateBT = (Button) findViewById(R.id.btn_date);
		frDateBT.setOnClickListener(new View.OnClickListener(){

        	public void onClick(View v) {

				// The picker opens on the date the button currently shows.
				dateForPicker = CarUtils.getDateFromString((String)frDateBT.getText());
				
				if (dateForPicker == null){
					dateForPicker = new Date();
				}
        		
				DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	                  public void onDateSet(DatePicker view, int year, 
	                           int monthOfYear, int dayOfMonth) {
	                      // The 0-based picker month gets one added, so the text reads as
	                      // day-month-year with months counted from 1.
	                      frDateBT.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
	                   }
	                };
	                
		        	// java.util.Date counts years from 1900, hence the added 1900; months are
		        	// 0-based in both APIs and pass through unchanged.
		        	DatePickerDialog datePickerDialog = new DatePickerDialog(AddUpdateFuelRefillActivity.this
		        																, mDateSetListener
		        																, dateForPicker.getYear()+1900
		        																, dateForPicker.getMonth()
		        																, dateForPicker.getDate()
		        															);
		        	datePickerDialog.show();
	        	}

		});

	}
	
    /**
     * Checks amount, price and mileage in that order and stops at the first failure, each with its
     * own dialog.
     */
    private boolean validateBusinessRules(View view) 
    {
		 boolean result = true;
		 
		 if (!CarUtils.validateInput(frAmountET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
			 			.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_amount)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 } else if (!CarUtils.validateInput(frPriceET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
						.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_price)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 } else if (!CarUtils.validateInput(frMilageET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
						.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_milage)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 }
		 return result;
		
	}
    
    private boolean validateBusinessRuleMileage(FuelRefill fr, View v) 
    {
 		 boolean result = true;
 		 
 		 // Index 0 is treated as the earlier neighbour and index 1 as the later one, and either
 		 // may be null. A null list skips the check and keeps the result true.
 		 ArrayList<FuelRefill> siblings = frDAO.getSiblings(fr);
 		 FuelRefill before;
 		 FuelRefill after;
 		 
 		 if (null!=siblings)
 		 {
 			 // Having neither neighbour, as for a car's only refill, leaves any mileage valid.
 			 if (siblings.get(0)==null && siblings.get(1)==null)
 			 {
 				 result = true;
 			 }
 			 else if (siblings.get(0)==null)
 			 {
 				 after = siblings.get(1);
 				 if (fr.getMilage() >= after.getMilage())
 					 result = false;
 			 }else if (siblings.get(1)==null)
 			 {
 				before = siblings.get(0);
 				 if (fr.getMilage() <= before.getMilage())
 					result = false;
 			 }else
 			 {
 				 // Both bounds are strict: with neighbours at 1000 and 1500, mileage 1200 passes
 				 // but 1000 or 1500 is rejected.
 				 before = siblings.get(0);
 				 after = siblings.get(1);
 				 if ((fr.getMilage() >= after.getMilage()) || (fr.getMilage() <= before.getMilage()))
 					 result = false;
 			 }
 		 }
 		 
 		 // A single dialog covers every kind of mileage failure.
 		 if (!result)
 		 {
 			 new AlertDialog.Builder(v.getContext())
					.setTitle(R.string.error_dialog_title)
					.setMessage(R.string.error_dialog_text_milage_value)
					.setPositiveButton(android.R.string.ok, null)
					.show();
 		 }
 		 return result;
 		
 	}
	
    private Car findCar(int carId){
		return carDAO.find(carId);
    }
    
	private void storeFuelRefill(FuelRefill fr, int action){
		// Stores only when FuelRefill.checkFuelRefill accepts the record and the action is
		// positive.
		if ((FuelRefill.checkFuelRefill(fr))&&(action > 0)){
			// 1 = add, 2 = update
			if (action == AppConstants.ACT_NEW_RECORD){
				frDAO.addRefillData(fr);
			} else if ((action == AppConstants.ACT_UPDATE_RECORD)&&(fr.fr_id > 0)){
				frDAO.update(fr);
			}
			// keep the car's current mileage at the highest recorded value
			if (fr.car.currentMilage < fr.getMilage())
			{
				fr.car.currentMilage = fr.getMilage();			
				carDAO.update(fr.car);
			}
		} 

	}
	
}
