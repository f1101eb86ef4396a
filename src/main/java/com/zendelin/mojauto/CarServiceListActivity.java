package com.zendelin.mojauto;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.dao.CarServiceDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;
import com.zendelin.mojauto.util.DateCarServiceDescComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List that shows all car services associated with car.
 * 
 */
public class CarServiceListActivity extends ListActivity {
	/**
	 * Static and shared by every instance; it must be set before this activity starts, since the
	 * load and the edit intent both read car.car_id or pass car directly.
	 */
	public static Car car = null;

	/** Progress dialog */
	private ProgressDialog progressDialog = null;
	/** List of the car services displayed */
	private ArrayList<CarService> carServices = null;
	/** Adapter between services list and view */
	private ServicesAdapter carServicesAdapter;
	/** DAO for data access */
	private CarServiceDAO carServiceDAO = null;

	/** Runnable that retrieves all car services from the database */
	private Runnable viewCarServices;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_list);
		refreshList();
		
		registerForContextMenu(getListView());
	}
	
	/**
	 * Creates and displays the context menu 
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    AdapterView.AdapterContextMenuInfo info;
	    int cs_id;
	    try {
	         info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    } catch (ClassCastException e) {
	        return;
	    }
	    
	    TextView id = (TextView)info.targetView.findViewById(R.id.row_service_id);
	    // The hidden row_service_id view carries the service id, so this parse throws if getView
	    // never filled it in for the row.
	    cs_id = new Integer(id.getText()+"");
	   
	    // The service id travels as the menu group id, and the item id (0 edit, 1 delete) picks
	    // the action in onContextItemSelected.
	    menu.add(cs_id, 0, 0, R.string.menu_fuel_edit);
	    menu.add(cs_id, 1, 0, R.string.menu_fuel_delete);
	}
	
	/**
	 * Does appropriate action when each context menu item is clicked. 
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	    case 0:
	    	Intent myIntent = new Intent(this, AddUpdateCarServiceActivity.class);
			myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_UPDATE_RECORD);
			// Request code 2 makes onActivityResult reload the list when the edit screen returns,
			// whatever its result code.
			myIntent.putExtra("cs_id", item.getGroupId());//MenuItem.getGroupId() returns car service id
			myIntent.putExtra("carId", car.car_id);
			startActivityForResult(myIntent, AppConstants.ACT_UPDATE_RECORD);
	    	break;
	    case 1:
	    	new AlertDialog.Builder(this)
	           .setIcon(android.R.drawable.ic_dialog_alert)
	           .setTitle(R.string.alert_title_delete)
	           .setMessage(R.string.alert_areyousure)
	           .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   if(carServiceDAO == null){
	       				carServiceDAO = DAOFactory.getCarServiceDAO();
	       				}
	            	   // The id is read from the group id at click time; the final item is
	            	   // captured by the dialog listener.
	            	   carServiceDAO.deleteCarService(item.getGroupId());
	            	   refreshList();
	               }

	           })
	           .setNegativeButton(R.string.alert_no, null)
	           .show();
	    	break;
	    }
	    
	    return super.onContextItemSelected(item);
	}

	/**
	 * Retrieves a list of car services from the database.
	 */
	private void getCarServices() {
		try {
			if (carServiceDAO == null) {
				carServiceDAO = DAOFactory.getCarServiceDAO();
			}

			// Runs on the background thread; carServices is replaced by a new list that the
			// adapter does not hold.
			carServices = carServiceDAO.getAllForCar(car);
			//sort the retrieved car services in decreasing order by service date
			Collections.sort(carServices, new DateCarServiceDescComparator());
		} catch (Exception e) {
			// On failure carServices keeps the empty list from refreshList (or the unsorted result
			// if only sorting failed), and returnRes still runs so the progress dialog is
			// dismissed.
			Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
		}
		// Adapter changes and dialog dismissal must happen on the UI thread, so the results are
		// handed back through returnRes.
		runOnUiThread(returnRes);
	}

	/**
	 * Clears the displayed list, shows a progress dialog and fetches the car services
	 * from the database in the background.
	 */
	public void refreshList() {

		// The adapter is built over this empty list; returnRes later copies the loaded services
		// into the adapter one by one.
		carServices = new ArrayList<CarService>();
		this.carServicesAdapter = new ServicesAdapter(this, R.layout.services_row, carServices);
		setListAdapter(this.carServicesAdapter);
		viewCarServices = new Runnable() {
			public void run() {
				getCarServices();
			}
		};

		// The query runs off the UI thread; the progress dialog shown right after is dismissed by
		// returnRes.
		Thread thread = new Thread(null, viewCarServices, "MagentoBackground");
		thread.start();
		progressDialog = ProgressDialog.show(CarServiceListActivity.this, getResources().getString(R.string.message_please_wait), 
				getResources().getString(R.string.message_loading_data), true);
	}

	/** Needs to be implemented so that it knows to refresh the list on activity return */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==AppConstants.ACT_UPDATE_RECORD) {
            refreshList();
        }
	}

	/** A load still running when the screen goes takes its progress dialog with it. */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Runnable to add car services to the list and display it
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {
			// Each add() puts the item into the adapter's backing list, the same list that getView
			// reads through items.
			if (carServices != null && carServices.size() > 0) {
				carServicesAdapter.notifyDataSetChanged();
				for (int i = 0; i < carServices.size(); i++)
					carServicesAdapter.add(carServices.get(i));
			}
			// Always dismissed, even when nothing was loaded, so an empty result still clears the
			// dialog.
			progressDialog.dismiss();
			carServicesAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Adapter for car service list view
	 * 
	 */
	private class ServicesAdapter extends ArrayAdapter<CarService> {

		private ArrayList<CarService> items;

		public ServicesAdapter(Context context, int textViewResourceId, ArrayList<CarService> objects) {
			super(context, textViewResourceId, objects);
			// Kept as the same list passed to the super constructor, so items stays in step with
			// adds made through the adapter.
			this.items = objects;
		}

		/**
		 * Inflates car service layout
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.services_row, null);
			}
			CarService carService = items.get(position);
			if (carService != null) {
				TextView serviceDescriptionTextView = (TextView) v.findViewById(R.id.row_service_description);
				TextView serviceDateTextView = (TextView) v.findViewById(R.id.row_service_date);
				TextView servicePriceTextView = (TextView) v.findViewById(R.id.row_service_price);
				TextView id = (TextView) v.findViewById(R.id.row_service_id);
				
				if (serviceDescriptionTextView != null) {
					serviceDescriptionTextView.setText(carService.description);
				}
				if (serviceDateTextView != null) {
					serviceDateTextView.setText(CarUtils.getStringFromDate(carService.serviceDate));
				}
				if (servicePriceTextView != null) {
					servicePriceTextView.setText(CarUtils.formatMoney(carService.price));
				}
				// Always written, even when the id view is missing; the context menu reads this
				// text to find the service id.
				id.setText(""+carService.cs_id);
			}
			return v;
		}

	}

}
