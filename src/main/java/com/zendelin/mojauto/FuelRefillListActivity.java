/*
 * Lists every fuel refill of the car held in the static car field, sorted with
 * DateFuelRefillDescComparator, with a context menu on each row for edit and delete. refreshList
 * builds an empty adapter, starts a background thread that loads and sorts the refills through the
 * DAO, and shows a progress dialog. The thread then posts returnRes to the UI thread, which copies
 * the rows into the adapter and closes the dialog. Edits return with request code 2 and deletes
 * run after confirmation; both end in refreshList.
 */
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
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.dao.FuelRefillDAO;
import com.zendelin.mojauto.util.AppConstants;
import com.zendelin.mojauto.util.CarUtils;
import com.zendelin.mojauto.util.DateFuelRefillDescComparator;

import java.util.ArrayList;
import java.util.Collections;

public class FuelRefillListActivity extends ListActivity {
	/**
	 * Set by the calling screen before this activity starts; read by the loader and by the edit
	 * action.
	 */
	public static Car car = null;
	private ProgressDialog progressDialog = null;
	private ArrayList<FuelRefill> fuelRefills = null;
	private FuelRefillsAdapter fuelRefillsAdapter;
	private FuelRefillDAO fuelRefillDAO = null;
	private Runnable viewFuelRefills;
	/**
	 * Runs on the UI thread after loading. getFuelRefills has replaced fuelRefills with the DAO
	 * result, while the adapter still holds the empty list it was given in refreshList, so each row
	 * is copied in through add. The dialog is dismissed even when the load failed or found nothing.
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {
			if (fuelRefills != null && fuelRefills.size() > 0) {
				fuelRefillsAdapter.notifyDataSetChanged();
				for (int i = 0; i < fuelRefills.size(); i++)
					fuelRefillsAdapter.add(fuelRefills.get(i));
			}
			progressDialog.dismiss();
			fuelRefillsAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		refreshList();
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		TextView id = (TextView) info.targetView
				.findViewById(R.id.row_fuel_refill_id);
		// The refill id is read back from the row's id text and stored as the group id of both
		// items, while item ids 0 and 1 pick edit or delete. For a row showing 7, both items carry
		// group 7, which onContextItemSelected passes on as the refill id.
		int fr_id = new Integer("" + id.getText());
		menu.add(fr_id, 0, 0, R.string.menu_fuel_edit);
		menu.add(fr_id, 1, 0, R.string.menu_fuel_delete);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
			Intent myIntent = new Intent(this, AddUpdateFuelRefillActivity.class);
			myIntent.putExtra(AppConstants.actionIdentifier, AppConstants.ACT_UPDATE_RECORD);
			// The group id holds the refill id that onCreateContextMenu stored.
			myIntent.putExtra("fr_id", item.getGroupId());
			myIntent.putExtra("carId", car.car_id);
			startActivityForResult(myIntent, AppConstants.ACT_UPDATE_RECORD);
			break;
		}
		case 1: {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.alert_title_delete).setMessage(
							R.string.alert_areyousure).setPositiveButton(
							R.string.alert_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (fuelRefillDAO == null) {
										fuelRefillDAO = DAOFactory.getFuelRefillDAO();
									}
									// Runs only after the user confirms; the list is then rebuilt
									// from stored data.
									fuelRefillDAO.deleteFuelRefill(item.getGroupId());
									refreshList();
								}
							}).setNegativeButton(R.string.alert_no, null).show();
			break;
		}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs on the background thread; a failure is logged and the UI callback still runs, so the
	 * progress dialog always closes.
	 */
	private void getFuelRefills() {
		try {
			if (fuelRefillDAO == null) {
				fuelRefillDAO = DAOFactory.getFuelRefillDAO();
			}
			fuelRefills = fuelRefillDAO.getAllForCar(car);
			Collections.sort(fuelRefills, new DateFuelRefillDescComparator());
		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
		}
		runOnUiThread(returnRes);
	}

	public void refreshList() {
		// A fresh list and adapter on every call, so rows from the previous load are discarded
		// rather than added twice.
		fuelRefills = new ArrayList<FuelRefill>();
		fuelRefillsAdapter = new FuelRefillsAdapter(this,
				R.layout.services_row, fuelRefills);
		setListAdapter(fuelRefillsAdapter);

		viewFuelRefills = new Runnable() {
			public void run() {
				getFuelRefills();
			}
		};
		// The thread posts returnRes through runOnUiThread; refreshList itself runs on the UI
		// thread, so that post cannot run before progressDialog below is assigned.
		Thread thread = new Thread(null, viewFuelRefills, "MagentoBackground");
		thread.start();
		progressDialog = ProgressDialog.show(FuelRefillListActivity.this, this
				.getResources().getString(R.string.message_please_wait), this
				.getResources().getString(R.string.message_loading_data), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only edits started from this screen (request code 2) trigger a reload; resultCode is
		// ignored.
		if (requestCode == AppConstants.ACT_UPDATE_RECORD) {
			refreshList();
		}
	}

	/** A load still running when the screen goes takes its progress dialog with it. */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	private class FuelRefillsAdapter extends ArrayAdapter<FuelRefill> {

		private ArrayList<FuelRefill> items;

		public FuelRefillsAdapter(Context context, int textViewResourceId,
				ArrayList<FuelRefill> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and new ones are inflated from fuel_refill_row; every
			// field is then rewritten for the item at position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.fuel_refill_row, null);
			}
			FuelRefill fuelRefill = items.get(position);
			if (fuelRefill != null) {
				TextView dateText = (TextView) v
						.findViewById(R.id.row_fuel_refill_date);
				TextView stationText = (TextView) v
						.findViewById(R.id.row_fuel_refill_station);
				TextView fuelKindText = (TextView) v
						.findViewById(R.id.row_fuel_refill_kind);
				TextView amountText = (TextView) v
						.findViewById(R.id.row_fuel_refill_amount);
				TextView priceText = (TextView) v
						.findViewById(R.id.row_fuel_refill_price);
				TextView id = (TextView) v.findViewById(R.id.row_fuel_refill_id);
				TextView milageText = (TextView) v.findViewById(R.id.row_fuel_refill_milage);
				dateText.setText(CarUtils.getStringFromDate(fuelRefill.refillDate));
				stationText.setText(fuelRefill.refillStation);
				fuelKindText.setText(CarUtils.getFuelKindString(fuelRefill.fuel_kind));
				amountText.setText(CarUtils.formatFuelAmount(fuelRefill.amount));
				priceText.setText(CarUtils.formatMoney(fuelRefill.price));
				// The id is written into the row so onCreateContextMenu can read it back.
				id.setText("" + fuelRefill.fr_id);
				milageText.setText(CarUtils.formatMileage(fuelRefill.getMilage()));
			}
			return v;
		}
	}

}
