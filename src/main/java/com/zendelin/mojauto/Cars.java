/*
 * Main dashboard activity. It loads the cars through the DAO layer, keeps one of them as the
 * current car, and shows that car's details with its latest fuel refill and latest service.
 * Buttons and menu items start child activities with fixed request codes: 1 add car, 2 edit car, 4
 * refill, 5 service and 6 import/export. onActivityResult reloads data according to that code.
 * Every change of current car goes through setCurrentCar, which calls refreshCarsView; that in
 * turn reloads allCars and enables or disables buttons by car count.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.CarServiceDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.dao.FuelRefillDAO;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

public class Cars extends Activity {
	/**
	 * Created only on the first onCreate while still null and then kept as a static, so later
	 * instances of this activity reuse the helper built with the application context; getDatabase
	 * hands it out.
	 */
	static SQLHelper db = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start the tracker; page views are dispatched manually
		tracker.start(TRACKING_CODE, this);
		tracker.trackPageView("/mojauto");
		tracker.dispatch();

		setContentView(R.layout.main);
		
		// Refilled from string resources on every onCreate, so the labels follow the current
		// resources; the order is gasoline, gas, diesel at indexes 0, 1 and 2.
		FUEL_KIND = new String[] {
			getResources().getString(R.string.fuel_kind_gasoline),
			getResources().getString(R.string.fuel_kind_gas),
			getResources().getString(R.string.fuel_kind_diesel)
		};
		
		// currCarName must be found before setCurrentCar runs below, because setCurrentCar writes
		// the car name into it.
		currCarName = (TextView) findViewById(R.id.car_name);
		if (db == null) {
			db = new SQLHelper(getApplicationContext());
		}

		CarDAO carDAO = DAOFactory.getCarDAO();
		allCars = carDAO.getAll();
		// With no cars stored, no current car is set and the add-car screen opens at once with
		// request code 1; onActivityResult then reloads the list and selects the last car.
		if (allCars.size() > 0) {
			setCurrentCar(allCars.get(0));
		}
		else {
			/*
			 * call add car activity
			 */
			Intent myIntent = new Intent(this, AddUpdateCarActivity.class);
			myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
			startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD);
		}
		// Request code 1 with actionCode 1 is the add path; on return the last car from getAll
		// becomes current.
		ImageButton addCarButton = (ImageButton) findViewById(R.id.add_car);
		addCarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackPageView("/addcar");
				Intent myIntent = new Intent(Cars.this,
						AddUpdateCarActivity.class);
				myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
				startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD);
				tracker.dispatch();
			}
		});

		ImageButton addCarServiceButton = (ImageButton) findViewById(R.id.log_service);
		addCarServiceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackPageView("/addservice");
				Intent myIntent = new Intent(Cars.this,
						AddUpdateCarServiceActivity.class);
				myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
				// The car id is read when the button is clicked, not when the listener is built,
				// so it follows whichever car is current; setUpButtons disables this button while
				// there are no cars.
				myIntent.putExtra("carId", currentCar.car_id);
				// On return, request code 5 only triggers refreshCarsView, so the latest-service
				// panel picks up the new entry.
				startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD_CS);
				tracker.dispatch();
			}
		});

		ImageButton refill = (ImageButton) findViewById(R.id.log_fill);
		refill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackPageView("/addrefill");
				Intent myIntent = new Intent(Cars.this,
						AddUpdateFuelRefillActivity.class);
				myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
				myIntent.putExtra("carId", currentCar.car_id);
				// On return, request code 4 also only refreshes the dashboard, updating the
				// latest-refill panel.
				startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD_FR);
				tracker.dispatch();
			}
		});

		final ImageButton nextB = (ImageButton) findViewById(R.id.next_car);
		final ImageButton prevB = (ImageButton) findViewById(R.id.prev_car);
		nextB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getNextPrev returns null with fewer than two cars; setUpButtons disables both
				// arrows in that case.
				setCurrentCar(getNextPrev(currentCar, 1));
			}
		});

		prevB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCurrentCar(getNextPrev(currentCar, -1));
			}
		});

		Button showServicesButton = (Button) findViewById(R.id.btn_show_services);
		// The listener is attached only when the current layout contains this button.
		if (showServicesButton != null) {
			showServicesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tracker.trackPageView("/listservice");
					// The list screen reads its car from this static field rather than from an
					// extra, so it must be assigned before startActivity.
					CarServiceListActivity.car = currentCar;
					Intent myIntent = new Intent(Cars.this,
							CarServiceListActivity.class);
					startActivity(myIntent);
					tracker.dispatch();
				}
			});
		}

		Button showFuelRefillsButton = (Button) findViewById(R.id.btn_show_fuel_refills);
		if (showFuelRefillsButton != null) {
			showFuelRefillsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tracker.trackPageView("/listrefill");
					// Same static handoff as the services list: the car must be set before the
					// screen starts.
					FuelRefillListActivity.car = currentCar;
					Intent myIntent = new Intent(Cars.this,
							FuelRefillListActivity.class);
					startActivity(myIntent);
					tracker.dispatch();
				}
			});
		}
		
		Button carculationB = (Button) findViewById(R.id.btn_show_carculation);
		if (carculationB != null) {
			carculationB.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tracker.trackPageView("/carculation");
					Intent myIntent = new Intent(Cars.this,
							CarculationActivity.class);
					// This screen takes the id under the key "car_id", unlike the "carId" key used
					// for the logging screens.
					myIntent.putExtra("car_id", currentCar.car_id);
					startActivity(myIntent);
					tracker.dispatch();
				}
			});
		}
	}
	
	public static SQLHelper getDatabase() {
		return db;
	}

	/**
	 * Returns the neighbour of current in allCars, wrapping at both ends: nextPrev above 0 moves
	 * forward, and anything else, including 0, moves back. With three cars, next from index 2
	 * gives 3, which wraps to 0; prev from index 0 gives -1, which wraps to 2. If current is not
	 * in the list, indexOf yields -1, so next gives the first car and prev gives -2, which wraps
	 * to the last. With zero or one car the result is null.
	 */
	public Car getNextPrev(Car current, int nextPrev) {
		Car retVal = null;
		if (allCars.size() > 1) {
			int indexCurrent = allCars.indexOf(current);
			

			if (nextPrev > 0) {
				indexCurrent = indexCurrent + 1;
				if (indexCurrent > allCars.size() - 1){
					indexCurrent = 0;
				}
			} else {
				indexCurrent = indexCurrent - 1;
				if (indexCurrent < 0) {
					indexCurrent = allCars.size() - 1;
				}
			}
			retVal = allCars.get(indexCurrent);
		}
		return retVal;
	}

	public List<Car> getAllCars() {
		return allCars;
	}

	public void setAllCars(List<Car> allCars) {
		this.allCars = allCars;
	}

	public Car getCurrentCar() {
		return currentCar;
	}

	/**
	 * The header shows "make model" only when both are non-null, otherwise an empty string;
	 * refreshCarsView then redraws every panel and the button states.
	 */
	public void setCurrentCar(Car currentCar) {
		this.currentCar = currentCar;
		if (currentCar != null) {
			if (currentCar.make != null && currentCar.model != null) {
				currCarName.setText(currentCar.make + " " + currentCar.model);
			} else {
				currCarName.setText("");
			}
		} else {
			currCarName.setText("");
		}

		refreshCarsView();
	}

	/**
	 * Details, refill, service and then buttons; setUpButtons reloads allCars from the DAO, so
	 * every refresh resyncs the list with stored data.
	 */
	public void refreshCarsView() {
		refreshCarDetails();
		refreshRefillsDetails();
		refreshServiceDetails();

		setUpButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CarDAO carDAO = DAOFactory.getCarDAO();
		if (requestCode == AppConstants.ACT_NEW_RECORD) {
			// After an add, the last car in getAll order becomes current; with no cars a blank Car
			// is set, and its null make and model switch the dashboard to the no-car panel.
			allCars = carDAO.getAll();
			if (allCars.size() > 0) {
				setCurrentCar(allCars.get(allCars.size() - 1));
			} else {
				setCurrentCar(new Car());
			}
		} else if (requestCode == AppConstants.ACT_UPDATE_RECORD) {
			// After an edit, the current car is fetched again by id so the changed fields appear.
			setCurrentCar(carDAO.find(currentCar.car_id));
		} else if (requestCode == AppConstants.ACT_NEW_RECORD_FR
				|| requestCode == AppConstants.ACT_NEW_RECORD_CS) {
			refreshCarsView();
		} else if (requestCode == AppConstants.ACT_IMPORT_EXPORT) {
			// After import/export, every car is reloaded and the first one selected.
			allCars = carDAO.getAll();
			if (allCars.size() > 0) {
				setCurrentCar(allCars.get(0));
			}
			refreshCarsView();
		}
	}

	/**
	 * The car panel is shown when the current car has a make or a model, the same test
	 * onPrepareOptionsMenu uses. Visibility is switched only when the layout has
	 * dashboard_car_panel; the text fields are written either way.
	 */
	public void refreshCarDetails() {
		View carPanel = findViewById(R.id.dashboard_car_panel);
		View noCarPanel = findViewById(R.id.dashboard_no_car_panel);
		View bottomMenu = findViewById(R.id.dashboard_bottom_menu);

		/*
		 * Set car details display
		 */
		if (currentCar != null
				&& (currentCar.make != null || currentCar.model != null)) {
			if (carPanel != null) {
				carPanel.setVisibility(View.VISIBLE);
				noCarPanel.setVisibility(View.GONE);
				bottomMenu.setVisibility(View.VISIBLE);
				
			}
			TextView make = (TextView) findViewById(R.id.dashboard_car_make);
			TextView model = (TextView) findViewById(R.id.dashboard_car_model);
			TextView milage = (TextView) findViewById(R.id.dashboard_car_milage);
			make.setText(currentCar.make);
			model.setText(currentCar.model);
			milage.setText(CarUtils.formatMileage(currentCar.currentMilage));
		} else {
			if (carPanel != null) {
				carPanel.setVisibility(View.GONE);
				noCarPanel.setVisibility(View.VISIBLE);
				bottomMenu.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks the DAO for the newest refill of the current car; when there is none, the panel is
	 * hidden and its fields cleared so values from a previously shown car do not remain.
	 */
	public void refreshRefillsDetails() {
		/*
		 * Set latest refill details display
		 */
		View refillView = findViewById(R.id.dashboard_fuel_refill_panel);
		TextView amount = (TextView) findViewById(R.id.dashboard_refill_amount);
		TextView date = (TextView) findViewById(R.id.dashboard_refill_date);
		TextView price = (TextView) findViewById(R.id.dashboard_refill_price);
		FuelRefillDAO frDAO = DAOFactory.getFuelRefillDAO();
		FuelRefill latest = frDAO.getLatestRefillForCar(currentCar);
		if (latest != null) {
			refillView.setVisibility(View.VISIBLE);
			amount.setText(CarUtils.formatFuelAmount(latest.amount));
			date.setText(CarUtils.getStringFromDate(latest.refillDate));
			price.setText(CarUtils.formatMoney(latest.price));
		} else {
			refillView.setVisibility(View.GONE);
			amount.setText("");
			date.setText("");
			price.setText("");
		}
	}

	/**
	 * Same pattern as the refill panel, for the newest service entry of the current car.
	 */
	public void refreshServiceDetails() {
		/*
		 * Set latest service details display
		 */
		View serviceView = findViewById(R.id.dashboard_service_panel);
		TextView date = (TextView) findViewById(R.id.dashboard_service_date);
		TextView desc = (TextView) findViewById(R.id.dashboard_service_description);
		TextView price = (TextView) findViewById(R.id.dashboard_service_price);
		CarServiceDAO csDAO = DAOFactory.getCarServiceDAO();
		CarService latest = csDAO.getLatestCarServiceForCar(currentCar);
		if (latest != null) {
			serviceView.setVisibility(View.VISIBLE);
			date.setText(CarUtils.getStringFromDate(latest.serviceDate));
			desc.setText(latest.description);
			price.setText(CarUtils.formatMoney(latest.price));
		} else {
			serviceView.setVisibility(View.GONE);
			date.setText("");
			desc.setText("");
			price.setText("");
		}
	}

	/**
	 * Reloads allCars and enables buttons by count: with no cars everything is disabled, with one
	 * car all but next and previous are enabled, and with two or more everything is enabled.
	 */
	public void setUpButtons() {
		final ImageButton nextB = (ImageButton) findViewById(R.id.next_car);
		final ImageButton prevB = (ImageButton) findViewById(R.id.prev_car);
		ImageButton addCarServiceButton = (ImageButton) findViewById(R.id.log_service);
		ImageButton refill = (ImageButton) findViewById(R.id.log_fill);
		Button showServicesButton = (Button) findViewById(R.id.btn_show_services);
		Button showFuelRefillsButton = (Button) findViewById(R.id.btn_show_fuel_refills);
		Button carculationB = (Button) findViewById(R.id.btn_show_carculation);
		CarDAO carDAO = DAOFactory.getCarDAO();
		allCars = carDAO.getAll();
		if (allCars.size() <= 0) {
			addCarServiceButton.setEnabled(false);
			refill.setEnabled(false);
			showServicesButton.setEnabled(false);
			showFuelRefillsButton.setEnabled(false);
			carculationB.setEnabled(false);
			nextB.setEnabled(false);
			prevB.setEnabled(false);
		} else if (allCars.size() == 1) {
			addCarServiceButton.setEnabled(true);
			refill.setEnabled(true);
			showServicesButton.setEnabled(true);
			showFuelRefillsButton.setEnabled(true);
			carculationB.setEnabled(true);
			nextB.setEnabled(false);
			prevB.setEnabled(false);
		} else {
			addCarServiceButton.setEnabled(true);
			refill.setEnabled(true);
			showServicesButton.setEnabled(true);
			showFuelRefillsButton.setEnabled(true);
			carculationB.setEnabled(true);
			nextB.setEnabled(true);
			prevB.setEnabled(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop the tracker when it is no longer needed.
		tracker.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added in the order add, edit, delete, import/export, about, so
		// onPrepareOptionsMenu can reach edit and delete by positions 1 and 2.
		menu.add(0, MENU_ADD_CAR, 0,
				R.string.label_dashboard_car_add).setIcon(
				android.R.drawable.ic_menu_add);
		menu.add(0, MENU_EDIT_CAR, 0,
				R.string.label_dashboard_car_edit).setIcon(
				android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_DELETE_CAR, 0,
				R.string.label_dashboard_car_delete).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, MENU_IMPORT_EXPORT, 0,
				R.string.label_dashboard_importexport).setIcon(
				android.R.drawable.ic_menu_save);
		menu.add(0, MENU_ABOUT, 0,
				R.string.menu_item_about).setIcon(
				android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item ids are the MENU_ constants passed to menu.add in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case MENU_ADD_CAR:
			addCar();
			break;
		case MENU_EDIT_CAR:
			editCar();
			break;
		case MENU_DELETE_CAR:
			deleteCar();
			break;
		case MENU_IMPORT_EXPORT: {
			Intent importExportIntent = new Intent(this, ImportExport.class);
			importExportIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_IMPORT_EXPORT);
			// Request code 6 makes onActivityResult reload all cars and select the first.
			startActivityForResult(importExportIntent, AppConstants.ACT_IMPORT_EXPORT);
			break;
		}
		case MENU_ABOUT: {
			Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
			break;
		}
		default:

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Edit and delete are disabled unless the current car has a make or a model, so the blank
		// Car set after an empty add cannot be edited or deleted.
		if (currentCar != null
				&& (currentCar.make != null || currentCar.model != null)) {
			menu.getItem(1).setEnabled(true);
			menu.getItem(2).setEnabled(true);
		} else {
			menu.getItem(1).setEnabled(false);
			menu.getItem(2).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void addCar() {
		tracker.trackPageView("/addcar");
		Intent myIntent = new Intent(this, AddUpdateCarActivity.class);
		myIntent
				.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
		startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD);
		tracker.dispatch();
	}

	private void editCar() {
		Intent myIntent = new Intent(this, AddUpdateCarActivity.class);
		myIntent
				.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_UPDATE_RECORD);
		myIntent.putExtra("car_id", currentCar.car_id);
		// Request code 2 makes onActivityResult fetch this car again by id.
		startActivityForResult(myIntent, AppConstants.ACT_UPDATE_RECORD);
	}

	/**
	 * Deletion runs only after confirmation; the negative button has no listener, so choosing no
	 * just closes the dialog.
	 */
	private void deleteCar() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.alert_title_delete).setMessage(
						R.string.alert_areyousure).setPositiveButton(
						R.string.alert_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								CarDAO carDAO = DAOFactory.getCarDAO();
								allCars = carDAO.getAll();
								// The replacement car is chosen from the list as it stands before
								// deleting. With cars [A, B, C], deleting A gives prevIndex -1,
								// which becomes lastIndex 2, so C follows; deleting C gives B at
								// index 1. With one car prevIndex ends at 0, but the size test
								// sends control to the else branch.
								int currentIndex = allCars.indexOf(currentCar);
								int prevIndex = currentIndex  - 1;
								int lastIndex = allCars.size() - 1;
								
								if (prevIndex < 0) {
									if (currentIndex != lastIndex) {
										prevIndex = lastIndex;
									} else {
										prevIndex =0;
									}
								}
								if (allCars.size() > 1) {
									Car newCurrent = allCars.get(prevIndex);
									// newCurrent is taken before deleteCar; setCurrentCar then
									// refreshes, and setUpButtons reloads allCars without the
									// deleted car.
									carDAO.deleteCar(currentCar.car_id);
									setCurrentCar(newCurrent);
								} else {
									// Deleting the only car leaves none, so the add-car screen
									// opens with request code 1.
									carDAO.deleteCar(currentCar.car_id);
									/*
									 * call add car activity
									 */
									Intent myIntent = new Intent(Cars.this, AddUpdateCarActivity.class);
									myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_NEW_RECORD);
									startActivityForResult(myIntent, AppConstants.ACT_NEW_RECORD);
								}
							}
						}).setNegativeButton(R.string.alert_no, null).show();

	}

	/**
	 * Public and static so other classes can read the fuel labels; it stays null until the first
	 * onCreate fills it.
	 */
	public static String[] FUEL_KIND = null;
	public TextView currCarName = null;
	private List<Car> allCars = null;
	private Car currentCar = null;

	/**
	 * Consecutive ids 0 to 4, used as menu item ids and as the cases of the switch in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_ADD_CAR = 0;
	private static final int MENU_EDIT_CAR = MENU_ADD_CAR + 1;
	private static final int MENU_DELETE_CAR = MENU_EDIT_CAR + 1;
	private static final int MENU_IMPORT_EXPORT = MENU_DELETE_CAR + 1;
	private static final int MENU_ABOUT = MENU_IMPORT_EXPORT + 1;
	
	private static final String TRACKING_CODE = "UA-00000000-0";
	
	private GoogleAnalyticsTracker tracker;

}
