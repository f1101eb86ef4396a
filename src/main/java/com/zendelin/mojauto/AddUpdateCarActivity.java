/*
 * Lets the user enter a new car or edit a stored one, chosen by the action number in the launching
 * intent's extras. For an update, onCreate loads the car with car_id through the car DAO and fills
 * the four fields. The save button re-reads the fields and validates make, model and mileage, with
 * alert dialogs on failure. It then builds a Car carrying the remembered car_id and hands it to
 * storeCar, which adds or updates only when the action is positive. Cancel and a successful
 * validation both finish the activity.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;

public class AddUpdateCarActivity extends Activity{
	
	public EditText carMakeET = null;
	public EditText carModelET = null;
	public EditText carYearET = null;
	public EditText carMilageET = null;
	
	Intent returnValue = null;
	
	/**
	 * Stays 0 when the extras lack an action, and storeCar then stores nothing because it requires
	 * a positive action.
	 */
	int action = 0;
	/**
	 * Only set for updates; a new car keeps 0, and storeCar's update branch requires it to be
	 * above 0.
	 */
	int car_id = 0;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_update_car);
		
		Button saveCar = (Button) findViewById(R.id.btn_save);
		final Bundle extras = getIntent().getExtras();
		
		// Any failure here, such as missing extras or a failed cast, is swallowed, leaving action
		// and car_id at 0 and the fields empty.
		try {
			action = (Integer) extras.get(AppConstants.actionIdentifier);
			// 2 = update an existing car
			if (action == AppConstants.ACT_UPDATE_RECORD){
				car_id = (Integer) extras.get("car_id");
				CarDAO carDAO = DAOFactory.getCarDAO();
				Car car = carDAO.find(car_id);
				
				carMakeET = (EditText) findViewById(R.id.edit_make);
				carModelET = (EditText) findViewById(R.id.edit_model);
				carYearET = (EditText) findViewById(R.id.edit_year);
				carMilageET = (EditText) findViewById(R.id.edit_milage);
				
				carMakeET.setText(car.make);
				carModelET.setText(car.model);
				carYearET.setText(""+car.year);
				carMilageET.setText(""+car.currentMilage);

			}
		} catch (Exception e) {
			//everything is all right
		};
		
		saveCar.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				
				//re-init the car properties
				carMakeET = (EditText) findViewById(R.id.edit_make);
				carModelET = (EditText) findViewById(R.id.edit_model);
				carYearET = (EditText) findViewById(R.id.edit_year);
				carMilageET = (EditText) findViewById(R.id.edit_milage);
				
				if(validateBusinessRules(v)){
					Car car = new Car();
					car.car_id = car_id;
					car.make = carMakeET.getText().toString();
					car.model = carModelET.getText().toString();
					// Mileage is parsed before year, so text that fails to parse for mileage also
					// leaves year unset. Year is not checked by validateBusinessRules, so empty or
					// non-numeric year text reaches storeCar without a parsed year.
					try {
						car.currentMilage = new Double(carMilageET.getText().toString());
						car.year = new Integer(carYearET.getText().toString());
					} catch (Exception e) {
						//NumberFormatException
					}
					
					storeCar(car, action);
					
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

	}
	
    private boolean validateBusinessRules(View view) 
    {
		 // Checks stop at the first failing field, so only one dialog appears per click and the
		 // activity stays open until all pass.
		 boolean result = true;
		 
		 if (!CarUtils.validateInput(carMakeET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
			 			.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_make)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 } else if (!CarUtils.validateInput(carModelET.getText().toString()))
		 {
			 new AlertDialog.Builder(view.getContext())
						.setTitle(R.string.error_dialog_title)
						.setMessage(R.string.error_dialog_text_model)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			 result = false;
		 } else if (!CarUtils.validateInput(carMilageET.getText().toString()))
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
    
	private void storeCar(Car car, int action){
		// Both a true Car.checkCar result and a positive action are needed; otherwise the car is
		// dropped silently, yet onClick still finishes.
		if ((Car.checkCar(car))&&(action > 0)){
			CarDAO carDAO = DAOFactory.getCarDAO();
			// 1 = add, 2 = update
			if (action == AppConstants.ACT_NEW_RECORD){
				carDAO.addCar(car);
			} else if ((action == AppConstants.ACT_UPDATE_RECORD)&&(car.car_id > 0)){
				carDAO.update(car);
			}
		} 
	}
	
}
