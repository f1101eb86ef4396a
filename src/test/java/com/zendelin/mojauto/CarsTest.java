/*
 * Drives the dashboard screen, Cars, and its add/edit car form through AppTest's start, open and
 * back helpers, checking both what the dashboard shows and what the car DAO holds after each step.
 * Tests that need cars store them directly before calling start, so the dashboard loads them when
 * it is created. On an empty database Cars opens the add form by itself with request code 1, which
 * is why several tests call open with no click first. Options menu items are pressed through
 * Robolectric's activity shadow, and delete confirmations are answered through answer.
 */
package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import org.junit.Test;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.dao.DAOFactory;

public class CarsTest extends AppTest {
	/**
	 * These values serve both as item ids for clickMenuItem and as positions for Menu.getItem, so
	 * the tests rely on each item's id matching its place in the options menu.
	 */
	private static final int MENU_ADD = 0, MENU_EDIT = 1, MENU_DELETE = 2;

	/**
	 * Returns the form so the call can be wrapped in back, which asserts that the form finished; a
	 * failed check leaves the form open and shows an error dialog instead.
	 */
	private static AddUpdateCarActivity fill(AddUpdateCarActivity form, String make, String model,
			String year, String milage) {
		type(form, R.id.edit_make, make);
		type(form, R.id.edit_model, model);
		type(form, R.id.edit_year, year);
		type(form, R.id.edit_milage, milage);
		click(form, R.id.btn_save);
		return form;
	}

	private static boolean shown(Cars cars, int id) {
		return cars.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addCar() {
		Cars cars = start();
		// No click comes first: with no cars stored, Cars starts the add form itself. The mileage
		// is shown with a thousands separator, so 120000 becomes "120,000 km".
		back(cars, fill(open(cars, AddUpdateCarActivity.class, 1), "Fiat", "Punto", "2008", "120000"));
		assertEquals("Fiat Punto", text(cars, R.id.car_name));
		assertEquals("Fiat", text(cars, R.id.dashboard_car_make));
		assertEquals("Punto", text(cars, R.id.dashboard_car_model));
		assertEquals("120,000 km", text(cars, R.id.dashboard_car_milage));
		assertTrue(shown(cars, R.id.dashboard_car_panel));
		assertFalse(shown(cars, R.id.dashboard_no_car_panel));

		click(cars, R.id.add_car);
		// An empty year is accepted, and the new car becomes the current one, so its 5000 shows as
		// "5,000 km".
		back(cars, fill(open(cars, AddUpdateCarActivity.class, 1), "Opel", "Astra", "", "5000"));
		assertEquals("5,000 km", text(cars, R.id.dashboard_car_milage));
		shadowOf(cars).clickMenuItem(MENU_ADD);
		back(cars, fill(open(cars, AddUpdateCarActivity.class, 1), "Seat", "Ibiza", "2015", "7000"));
		assertEquals("Seat Ibiza", text(cars, R.id.car_name));
		assertEquals(3, DAOFactory.getCarDAO().getAll().size());
	}

	@Test
	public void addFormNamesTheFirstEmptyFieldAndSavesNothing() {
		Cars cars = start();
		AddUpdateCarActivity form = open(cars, AddUpdateCarActivity.class, 1);
		// A make of a single space counts as empty, so the make message shows although every other
		// field is filled.
		fill(form, " ", "Punto", "2008", "1000");
		assertEquals(string(R.string.error_dialog_text_make), dialogMessage());
		fill(form, "Fiat", "", "2008", "1000");
		assertEquals(string(R.string.error_dialog_text_model), dialogMessage());
		fill(form, "Fiat", "Punto", "2008", "");
		assertEquals(string(R.string.error_dialog_text_milage), dialogMessage());
		// The form stays open after each failed save, and no car row is written.
		assertFalse(form.isFinishing());
		assertTrue(DAOFactory.getCarDAO().getAll().isEmpty());
	}

	@Test
	public void checkCarNeedsMakeAndModel() {
		Car car = new Car();
		// checkCar rejects null, a car without a make, and a model that is only whitespace; it
		// passes once both make and model hold text.
		assertFalse(Car.checkCar(null));
		assertFalse(Car.checkCar(car));
		car.make = "Fiat";
		car.model = " ";
		assertFalse(Car.checkCar(car));
		car.model = "Punto";
		assertTrue(Car.checkCar(car));
	}

	@Test
	public void editCar() {
		storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		// Edit opens the form with request code 2, filled from the current car; the mileage is a
		// double, so 1000 shows as "1000.0".
		shadowOf(cars).clickMenuItem(MENU_EDIT);
		AddUpdateCarActivity form = open(cars, AddUpdateCarActivity.class, 2);
		assertEquals("Fiat", text(form, R.id.edit_make));
		assertEquals("Punto", text(form, R.id.edit_model));
		assertEquals("1000.0", text(form, R.id.edit_milage));
		type(form, R.id.edit_model, "Grande Punto");
		type(form, R.id.edit_milage, "1500");
		click(form, R.id.btn_save);
		back(cars, form);
		assertEquals("Fiat Grande Punto", text(cars, R.id.car_name));
		assertEquals("Grande Punto", text(cars, R.id.dashboard_car_model));
		assertEquals("1,500 km", text(cars, R.id.dashboard_car_milage));
	}

	@Test
	public void deleteCar() {
		storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		shadowOf(cars).clickMenuItem(MENU_DELETE);
		// The negative button keeps the car; only the positive one deletes it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Fiat Punto", text(cars, R.id.car_name));
		assertEquals(1, DAOFactory.getCarDAO().getAll().size());

		shadowOf(cars).clickMenuItem(MENU_DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DAOFactory.getCarDAO().getAll().isEmpty());
		// Once the last car is gone Cars opens the add form again; cancelling it leaves the
		// dashboard in its no-car state, with an empty name and only the add button enabled.
		AddUpdateCarActivity form = open(cars, AddUpdateCarActivity.class, 1);
		click(form, R.id.btn_cancel);
		back(cars, form);
		assertTrue(shown(cars, R.id.dashboard_no_car_panel));
		assertFalse(shown(cars, R.id.dashboard_car_panel));
		assertEquals("", text(cars, R.id.car_name));
		assertFalse(cars.findViewById(R.id.log_fill).isEnabled());
		assertFalse(cars.findViewById(R.id.log_service).isEnabled());
		assertTrue(cars.findViewById(R.id.add_car).isEnabled());
	}

	/** The car before the deleted one becomes current; deleting the first car takes the last. */
	@Test
	public void deleteChoosesTheNextCurrentCar() {
		storeCar("Fiat", "Punto", 1000);
		storeCar("Opel", "Astra", 2000);
		storeCar("Seat", "Ibiza", 3000);
		Cars cars = start();
		// Start shows the first stored car, and next_car moves to the second, which is the one
		// deleted here.
		click(cars, R.id.next_car);
		shadowOf(cars).clickMenuItem(MENU_DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Fiat Punto", text(cars, R.id.car_name));
		shadowOf(cars).clickMenuItem(MENU_DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The first car has nothing before it, so the choice wraps round to the last stored car.
		assertEquals("Seat Ibiza", text(cars, R.id.car_name));
		assertEquals(1, DAOFactory.getCarDAO().getAll().size());
	}

	@Test
	public void switchCars() {
		storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		// With a single car both arrows are disabled; the screen is started again after storing
		// more so that it reads the longer list.
		assertFalse(cars.findViewById(R.id.next_car).isEnabled());
		assertFalse(cars.findViewById(R.id.prev_car).isEnabled());
		storeCar("Opel", "Astra", 2000);
		storeCar("Seat", "Ibiza", 3000);
		cars = start();
		assertTrue(cars.findViewById(R.id.next_car).isEnabled());
		// Prev from the first car wraps to the last, and next from the last wraps back to the
		// first.
		click(cars, R.id.prev_car);
		assertEquals("Seat Ibiza", text(cars, R.id.car_name));
		click(cars, R.id.next_car);
		assertEquals("Fiat Punto", text(cars, R.id.car_name));
		click(cars, R.id.next_car);
		assertEquals("Opel Astra", text(cars, R.id.car_name));
		assertEquals("2,000 km", text(cars, R.id.dashboard_car_milage));
	}

	@Test
	public void getNextPrevWrapsAndNeedsTwoCars() {
		Car only = storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		// Fewer than two cars gives null rather than the same car back.
		assertNull(cars.getNextPrev(only, 1));
		storeCar("Opel", "Astra", 2000);
		Car last = storeCar("Seat", "Ibiza", 3000);
		// Cars stored after start are only seen once refreshCarsView reloads the list.
		cars.refreshCarsView();
		// Direction 1 moves forward and wraps; 0 and -1 both move backward, so from the first car
		// 0 gives the last. An unsaved car that is not in the list lands on the first car going
		// forward and on the last going backward.
		assertEquals(only, cars.getNextPrev(last, 1));
		assertEquals(last, cars.getNextPrev(only, 0));
		assertEquals(only, cars.getNextPrev(new Car(), 1));
		assertEquals(last, cars.getNextPrev(new Car(), -1));
	}

	@Test
	public void editAndDeleteNeedACurrentCar() {
		Cars cars = start();
		Menu menu = shadowOf(cars).getOptionsMenu();
		assertFalse(menu.getItem(MENU_EDIT).isEnabled());
		assertFalse(menu.getItem(MENU_DELETE).isEnabled());
		assertTrue(menu.getItem(MENU_ADD).isEnabled());
		back(cars, fill(open(cars, AddUpdateCarActivity.class, 1), "Fiat", "Punto", "2008", "1000"));
		// The menu is not rebuilt by itself after the form returns; invalidateOptionsMenu plus an
		// idle looper are needed before it reflects the car that now exists.
		cars.invalidateOptionsMenu();
		idle();
		menu = shadowOf(cars).getOptionsMenu();
		assertTrue(menu.getItem(MENU_EDIT).isEnabled());
		assertTrue(menu.getItem(MENU_DELETE).isEnabled());
	}
}
