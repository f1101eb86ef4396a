/*
 * Adds or edits one service record for a car, driven by the action and carId extras, plus cs_id
 * for updates. onCreate fills the checkbox, date button and text fields from the stored record, or
 * puts today's date on the button for a new one. The date button opens a picker seeded from the
 * button's text and writes the chosen day back as day-month-year text, so the label holds the date
 * until save. Save validates description and price, builds a CarService, attaches the car loaded
 * by carId and passes it to storeCarService.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.CarServiceDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;

import java.util.Date;

public class AddUpdateCarServiceActivity extends Activity{
	
	public Button csServiceDateBT = null;
	public CheckBox csScheduledCB = null;
	public EditText csDescET = null;
	public EditText csPriceET = null;
	
	CarServiceDAO csDAO = DAOFactory.getCarServiceDAO();
	CarDAO carDAO = DAOFactory.getCarDAO();
	
	private Date dateForPicker = null;
	
	int action = 0;
	int carId = 0;
	int cs_id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_update_service);
		
		final Bundle extras = getIntent().getExtras();
		
		// Missing extras or failed casts are swallowed, leaving action and carId at 0. No record
		// is then stored, and the date button may be left without today's date because the else
		// branch is never reached.
		try {
			action = (Integer) extras.get(AppConstants.actionIdentifier);
			carId = (Integer) extras.get("carId");
			// 2 = update an existing service
			if (action == AppConstants.ACT_UPDATE_RECORD){
				cs_id = (Integer) extras.get("cs_id");
				csDAO = DAOFactory.getCarServiceDAO();
				CarService cs = csDAO.find(cs_id);	
				
				// If no record is found for cs_id the fields stay empty. The action still stays at
				// update, so a save goes through the update path with this cs_id.
				if (cs != null){
					csScheduledCB = (CheckBox) findViewById(R.id.edit_scheduled);
					csServiceDateBT = (Button) findViewById(R.id.btn_date);
					csDescET = (EditText) findViewById(R.id.edit_description);
					csPriceET = (EditText) findViewById(R.id.edit_price);
					
					csScheduledCB.setChecked(cs.scheduled);
					csServiceDateBT.setText(CarUtils.getStringFromDate(cs.serviceDate));
					csDescET.setText(cs.description);
					csPriceET.setText(""+cs.price);
				}
			} else {
				csServiceDateBT = (Button) findViewById(R.id.btn_date);
				csServiceDateBT.setText(CarUtils.getStringFromDate(new Date()));
			}
		} catch (Exception e) {
			//everything is all right
		};
		
		 Button saveCs = (Button) findViewById(R.id.btn_save);
	        saveCs.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v) {
					
					//re-init the car properties
					csScheduledCB = (CheckBox) findViewById(R.id.edit_scheduled);
					csServiceDateBT = (Button) findViewById(R.id.btn_date);
					csDescET = (EditText) findViewById(R.id.edit_description);
					csPriceET = (EditText) findViewById(R.id.edit_price);
					
					if(validateBusinessRules(v)){
						CarService cs = new CarService();
						cs.cs_id = cs_id;
						cs.description = csDescET.getText().toString();
						cs.scheduled = csScheduledCB.isChecked();
						
						// Price is parsed before the date, so a price that fails to parse also
						// leaves serviceDate unset.
						try{							
							cs.price = new Double(csPriceET.getText().toString());
							cs.serviceDate = new java.sql.Date(CarUtils.getDateFromString(csServiceDateBT.getText().toString()).getTime());
						} catch (Exception e) {
							//NumberFormatException
						}
						
						// Without a car id nothing is stored, but the activity still finishes.
						if (carId > 0){
							Car currCar = findCar(carId);
							cs.car = currCar;
							
							storeCarService(cs, action);
						}
						
						finish();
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
			
			csServiceDateBT = (Button) findViewById(R.id.btn_date);
			csServiceDateBT.setOnClickListener(new View.OnClickListener(){

	        	public void onClick(View v) {
	
					// The label text is the source for the picker, which opens on whatever date
					// the button currently shows.
					dateForPicker = CarUtils.getDateFromString((String)csServiceDateBT.getText());
					
					if (dateForPicker == null){
						dateForPicker = new Date();
					}
	        		
					DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		                  public void onDateSet(DatePicker view, int year, 
		                           int monthOfYear, int dayOfMonth) {
		                      // The picker's month is 0-based, so one is added: January arrives as
		                      // 0 and is written as 1.
		                      csServiceDateBT.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
		                   }
		                };
		                
			        	// java.util.Date counts years from 1900 and months from 0, so 1900 is
			        	// added to the year. The month passes through unchanged, matching the
			        	// picker's 0-based month.
			        	DatePickerDialog datePickerDialog = new DatePickerDialog(AddUpdateCarServiceActivity.this
			        																, mDateSetListener
			        																, dateForPicker.getYear()+1900
			        																, dateForPicker.getMonth()
			        																, dateForPicker.getDate()
			        															);
			        	datePickerDialog.show();
		        	}

			});

	}
	
    private boolean validateBusinessRules(View view) 
    {
		 boolean result = true;
		 
		 // Only description and price are checked, in that order; the first failure shows its
		 // dialog and blocks the save.
		 if (!CarUtils.validateInput(csDescET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
			 			.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_description)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 } else if (!CarUtils.validateInput(csPriceET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
						.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_price)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 }
		 return result;
		
	}
    
    private Car findCar(int carId){
		return carDAO.find(carId);
    }
    
	private void storeCarService(CarService cs, int action){
		// Stores only when CarService.checkCarService accepts the record and the action is
		// positive; an update also needs a positive cs_id.
		if ((CarService.checkCarService(cs))&&(action > 0)){
			// 1 = add, 2 = update
			if (action == AppConstants.ACT_NEW_RECORD){
				csDAO.addCarService(cs);
			} else if ((action == AppConstants.ACT_UPDATE_RECORD)&&(cs.cs_id > 0)){
				csDAO.update(cs);
			}
		} 
	}
	
}
