package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.dao.DAOFactory;

/**
 * Runs the app as Android joins it: the launcher starts Cars, each screen starts the next through
 * its intent, and a finished screen's result goes back to the one that asked for it. Every test
 * starts on a new, empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private IntentForResult request;

	@Before
	public void emptyDatabase() {
		Cars.db = new SQLHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void closeDatabase() {
		Cars.db.close();
	}

	protected Cars start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zendelin.mojauto");
		assertEquals(Cars.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Cars.class, launch).setup().get();
	}

	/** Starts the screen that from asked for last, checking its class and request code. */
	protected <T extends Activity> T open(Activity from, Class<T> screen, int requestCode) {
		request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), request.intent.getComponent().getClassName());
		assertEquals(requestCode, request.requestCode);
		return Robolectric.buildActivity(screen, request.intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	protected void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), null);
	}

	protected static Car storeCar(String make, String model, double milage) {
		Car car = new Car();
		car.make = make;
		car.model = model;
		car.currentMilage = milage;
		DAOFactory.getCarDAO().addCar(car);
		car.car_id = DAOFactory.getCarDAO().findCarId(car);
		return car;
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a list screen from the dashboard button that shows it, once its rows are loaded. */
	protected <T extends ListActivity> T openList(int button, Class<T> screen) throws InterruptedException {
		Cars cars = start();
		click(cars, button);
		T list = open(cars, screen, -1);
		waitForList();
		return list;
	}

	/** Sets a date through the picker that the form's date button opens. */
	protected static void pickDate(Activity form, int year, int month, int day) {
		click(form, R.id.btn_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits until the list's background load has closed its progress dialog. */
	protected static void waitForList() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(progress.isShowing());
	}

	protected static View row(ListActivity list, int position) {
		shadowOf(list.getListView()).populateItems();
		return list.getListView().getChildAt(position);
	}

	protected static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long-presses a row and picks an item (0 edit, 1 delete) of its context menu. */
	protected static void rowMenu(ListActivity list, int position, int item) {
		row(list, position).performLongClick();
		idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the dialog on top, or null when none shows. */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	protected static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
