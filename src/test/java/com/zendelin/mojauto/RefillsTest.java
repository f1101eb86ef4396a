/*
 * Covers fuel refills from end to end: logging one from the dashboard form, the list screen with
 * its edit and delete context menu, the mileage check against neighbouring refills, and the
 * consumption figures Carculation derives. Most refills are stored straight through the refill
 * DAO, so a test can set dates and mileages directly instead of entering them in the form. The
 * form's fuel kind spinner position plus one is the stored fuel_kind. The list screens load their
 * rows in the background, so each change to a list is followed by waitForList before any row is
 * read.
 */
package com.zendelin.mojauto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.dao.FuelRefillDAO;
import com.zendelin.mojauto.util.CarUtils;

public class RefillsTest extends AppTest {
	private final FuelRefillDAO dao = DAOFactory.getFuelRefillDAO();

	private FuelRefill storeRefill(Car car, Date date, double milage, double amount, int kind) {
		FuelRefill fr = new FuelRefill();
		fr.car = car;
		fr.amount = amount;
		// Price is the amount at 150 per litre, so 35.5 l costs 5325 and shows as "5,325 din".
		fr.price = amount * 150;
		fr.setMilage(milage);
		fr.refillDate = new java.sql.Date(date.getTime());
		fr.refillStation = "NIS";
		fr.fuel_kind = kind;
		dao.addRefillData(fr);
		return fr;
	}

	private FuelRefill storeRefill(Car car, String date, double milage) {
		// Parses a day-month-year string and fills in 40 l of kind 1.
		return storeRefill(car, CarUtils.getDateFromString(date), milage, 40, 1);
	}

	private static Date daysAgo(int days) {
		// The long constant makes the product long; in int arithmetic days times 86400000 would
		// overflow for anything past 24 days.
		return new Date(System.currentTimeMillis() - days * 86400000L);
	}

	private static void fill(AddUpdateFuelRefillActivity form, String amount, String price, String milage,
			String date) {
		type(form, R.id.edit_amount, amount);
		type(form, R.id.edit_price, price);
		type(form, R.id.edit_milage, milage);
		((Button) form.findViewById(R.id.btn_date)).setText(date);
		click(form, R.id.btn_save);
	}

	@Test
	public void logRefill() {
		storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		click(cars, R.id.log_fill);
		AddUpdateFuelRefillActivity form = open(cars, AddUpdateFuelRefillActivity.class, 4);
		// The form opens with today's date in CarUtils.SDF format.
		assertEquals(CarUtils.SDF.format(new Date()), text(form, R.id.btn_date));
		// DatePicker months start at zero, so month 2 is March; the button shows the date without
		// leading zeros.
		pickDate(form, 2024, 2, 5);
		assertEquals("5-3-2024", text(form, R.id.btn_date));
		Spinner kinds = form.findViewById(R.id.edit_kind);
		assertEquals(3, kinds.getAdapter().getCount());
		assertEquals("Diesel", kinds.getAdapter().getItem(2));
		// Position 2 is Diesel and is stored as fuel_kind 3, as the last assertion checks.
		kinds.setSelection(2);

		// Each save reports the first empty field, in the order amount, price, mileage.
		click(form, R.id.btn_save);
		assertEquals(string(R.string.error_dialog_text_amount), dialogMessage());
		type(form, R.id.edit_amount, "40");
		click(form, R.id.btn_save);
		assertEquals(string(R.string.error_dialog_text_price), dialogMessage());
		type(form, R.id.edit_price, "6000");
		click(form, R.id.btn_save);
		assertEquals(string(R.string.error_dialog_text_milage), dialogMessage());
		type(form, R.id.edit_milage, "1500");
		click(form, R.id.btn_save);
		back(cars, form);

		assertEquals("05-03-2024", text(cars, R.id.dashboard_refill_date));
		assertEquals("40 l", text(cars, R.id.dashboard_refill_amount));
		assertEquals("6,000 din", text(cars, R.id.dashboard_refill_price));
		Car car = DAOFactory.getCarDAO().getAll().get(0);
		// Saving a refill above the car's mileage raises the car's currentMilage from 1000 to
		// 1500.
		assertEquals(1500, car.currentMilage, 0);
		assertEquals(3, car.getRefills().get(0).fuel_kind);
	}

	/** A new refill's mileage must lie strictly between those of its neighbours by date. */
	@Test
	public void mileageMustFitBetweenTheNeighbouringRefills() {
		Car car = storeCar("Fiat", "Punto", 1500);
		storeRefill(car, "01-01-2024", 1000);
		storeRefill(car, "01-03-2024", 1500);
		Cars cars = start();
		// With refills on 1 January at 1000 km and 1 March at 1500 km, a February refill must lie
		// strictly between 1000 and 1500, one before January below 1000 and one after March above
		// 1500; each try sits exactly on a bound, so all four are refused.
		String[][] tries = { { "01-02-2024", "1000" }, { "01-02-2024", "1500" }, { "01-12-2023", "1000" },
				{ "01-04-2024", "1500" } };
		for (String[] attempt : tries) {
			click(cars, R.id.log_fill);
			AddUpdateFuelRefillActivity form = open(cars, AddUpdateFuelRefillActivity.class, 4);
			fill(form, "30", "4500", attempt[1], attempt[0]);
			assertEquals(string(R.string.error_dialog_text_milage_value), dialogMessage());
			assertFalse(form.isFinishing());
		}
		click(cars, R.id.log_fill);
		AddUpdateFuelRefillActivity form = open(cars, AddUpdateFuelRefillActivity.class, 4);
		// 1200 lies between the neighbours and is saved; the car's mileage stays at 1500, not the
		// 1200 just entered.
		fill(form, "30", "4500", "1200", "01-02-2024");
		assertTrue(form.isFinishing());
		assertEquals(3, dao.getAllForCar(car).size());
		assertEquals(1500, DAOFactory.getCarDAO().find(car.car_id).currentMilage, 0);
	}

	@Test
	public void refillListShowsNewestFirst() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeRefill(car, "01-01-2024", 1000);
		storeRefill(car, CarUtils.getDateFromString("01-03-2024"), 1500, 35.5, 2);
		// Newest first: the March refill of gas, kind 2, is row 0.
		FuelRefillListActivity list = openList(R.id.btn_show_fuel_refills, FuelRefillListActivity.class);
		assertEquals(2, list.getListAdapter().getCount());
		View row = row(list, 0);
		assertEquals("01-03-2024", cell(row, R.id.row_fuel_refill_date));
		assertEquals("NIS", cell(row, R.id.row_fuel_refill_station));
		assertEquals("Gas", cell(row, R.id.row_fuel_refill_kind));
		assertEquals("35.5 l", cell(row, R.id.row_fuel_refill_amount));
		assertEquals("5,325 din", cell(row, R.id.row_fuel_refill_price));
		assertEquals("1,500 km", cell(row, R.id.row_fuel_refill_milage));
		assertEquals("01-01-2024", cell(row(list, 1), R.id.row_fuel_refill_date));
	}

	@Test
	public void editRefill() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeRefill(car, "01-01-2024", 1000);
		storeRefill(car, "01-03-2024", 1500);
		FuelRefillListActivity list = openList(R.id.btn_show_fuel_refills, FuelRefillListActivity.class);
		// Row 1 is the older January refill; context item 0 edits it with request code 2, and its
		// kind 1 shows as spinner position 0.
		rowMenu(list, 1, 0);
		AddUpdateFuelRefillActivity form = open(list, AddUpdateFuelRefillActivity.class, 2);
		assertEquals("1000.0", text(form, R.id.edit_milage));
		assertEquals("40.0", text(form, R.id.edit_amount));
		assertEquals("01-01-2024", text(form, R.id.btn_date));
		assertEquals(0, ((Spinner) form.findViewById(R.id.edit_kind)).getSelectedItemPosition());
		type(form, R.id.edit_amount, "42");
		click(form, R.id.btn_save);
		back(list, form);
		// The list reloads in the background once the result comes back, so the test waits before
		// reading the row; the saved amount shows without decimals, "42 l".
		waitForList();
		assertEquals("42 l", cell(row(list, 1), R.id.row_fuel_refill_amount));
		assertEquals(2, list.getListAdapter().getCount());
	}

	/** A car's only refill has no neighbour to bound its mileage, so its edit is saved. */
	@Test
	public void editTheOnlyRefill() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeRefill(car, "01-01-2024", 1000);
		FuelRefillListActivity list = openList(R.id.btn_show_fuel_refills, FuelRefillListActivity.class);
		rowMenu(list, 0, 0);
		AddUpdateFuelRefillActivity form = open(list, AddUpdateFuelRefillActivity.class, 2);
		type(form, R.id.edit_milage, "1100");
		click(form, R.id.btn_save);
		assertNull(dialogMessage());
		assertTrue(form.isFinishing());
		assertEquals(1100, dao.getAllForCar(car).get(0).getMilage(), 0);
	}

	/** The DAO stores a refill without a date or car; it still updates and never hides a dated one. */
	@Test
	public void refillWithoutDateOrCar() {
		Car car = storeCar("Fiat", "Punto", 1000);
		FuelRefill undated = new FuelRefill();
		undated.car = car;
		undated.amount = 10;
		// This refill has no date, price or mileage.
		dao.addRefillData(undated);
		storeRefill(car, "01-03-2024", 1500);
		// The dashboard shows the dated refill, even though the undated one was stored first.
		assertEquals("01-03-2024", text(start(), R.id.dashboard_refill_date));

		// getAllForCar returns refills in the order they were stored, as
		// siblingsAreTheNeighboursByDate shows, so index 0 is the undated one.
		FuelRefill stored = dao.getAllForCar(car).get(0);
		assertNull(stored.refillDate);
		stored.amount = 20;
		dao.update(stored);
		assertEquals(20, dao.find(stored.fr_id).amount, 0);
		// Clearing the car and updating stores the refill with no car, which find then returns as
		// null.
		stored.car = null;
		dao.update(stored);
		assertNull(dao.find(stored.fr_id).car);
	}

	@Test
	public void deleteRefill() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeRefill(car, "01-01-2024", 1000);
		storeRefill(car, "01-03-2024", 1500);
		FuelRefillListActivity list = openList(R.id.btn_show_fuel_refills, FuelRefillListActivity.class);
		// Row 0 is the March refill; item 1 asks to delete it, and the negative answer keeps both
		// rows.
		rowMenu(list, 0, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, dao.getAllForCar(car).size());
		rowMenu(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		// After the positive answer the list reloads, leaving only January.
		waitForList();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("01-01-2024", cell(row(list, 0), R.id.row_fuel_refill_date));
		assertEquals(1, dao.getAllForCar(car).size());
	}

	@Test
	public void consumption() {
		Car car = storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		// With no refills the calculation screen shows only an error and hides the results.
		click(cars, R.id.btn_show_carculation);
		CarculationActivity none = open(cars, CarculationActivity.class, -1);
		assertEquals(string(R.string.error_dashboard_result), text(none, R.id.dashboard_error_message));
		assertEquals(View.GONE, none.findViewById(R.id.dashboard_results).getVisibility());

		// One refill gives no interval, so a different error asks for more refills.
		storeRefill(car, daysAgo(300), 1000, 40, 1);
		click(cars, R.id.btn_show_carculation);
		CarculationActivity one = open(cars, CarculationActivity.class, -1);
		assertEquals(string(R.string.error_dashboard_min_refills), text(one, R.id.dashboard_error_message));

		storeRefill(car, daysAgo(100), 1500, 30, 1);
		storeRefill(car, daysAgo(10), 2000, 20, 2);
		storeRefill(car, daysAgo(5), 2400, 10, 2);
		click(cars, R.id.btn_show_carculation);
		// Each interval runs from one refill to the next: 500 km on 40 l and 500 km on 30 l of
		// kind 1, then 400 km on 20 l of kind 2. All time gives 70 l over 1000 km, 7 l/100km, and
		// 20 l over 400 km, 5. Six months drops the interval starting 300 days ago, giving 30 l
		// over 500 km, 6. One month keeps only the interval starting 10 days ago, so the primary
		// figure is 0.
		CarculationActivity calc = open(cars, CarculationActivity.class, -1);
		assertEquals(View.VISIBLE, calc.findViewById(R.id.dashboard_results).getVisibility());
		assertEquals(View.GONE, calc.findViewById(R.id.dashboard_error).getVisibility());
		assertEquals("7 l/100km", text(calc, R.id.dashboard_primary_all_amount));
		assertEquals("5 l/100km", text(calc, R.id.dashboard_secondary_all_amount));
		assertEquals("6 l/100km", text(calc, R.id.dashboard_primary_6months_amount));
		assertEquals("5 l/100km", text(calc, R.id.dashboard_secondary_6months_amount));
		assertEquals("0 l/100km", text(calc, R.id.dashboard_primary_1month_amount));
		assertEquals("5 l/100km", text(calc, R.id.dashboard_secondary_1month_amount));
	}

	/**
	 * Diesel and gasoline are primary fuel, gas secondary; an interval between two kinds counts
	 * against the kind that it started with, and the fuel is the amount filled at its start.
	 */
	@Test
	public void carculationSplitsFuelKindsOverTimeframes() {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeRefill(car, daysAgo(400), 1000, 40, 3);
		storeRefill(car, daysAgo(100), 1500, 30, 3);
		storeRefill(car, daysAgo(10), 1800, 20, 2);
		storeRefill(car, daysAgo(5), 2000, 10, 1);
		// Each list holds primary kilometres, primary litres, secondary kilometres and secondary
		// litres. The intervals are 1000 to 1500 km on 40 l and 1500 to 1800 km on 30 l, both
		// started with kind 3, then 1800 to 2000 km on 20 l started with gas; the last refill
		// starts none. All time therefore sums to 800 km and 70 l primary, 200 km and 20 l
		// secondary.
		assertEquals(List.of(800.0, 70.0, 200.0, 20.0), Carculation.fuelConsumptionByTheMileAndTimeframe(car.car_id, 0));
		// Timeframe 1 leaves out the interval starting 400 days ago; timeframe 2 also leaves out
		// the one starting 100 days ago.
		assertEquals(List.of(300.0, 30.0, 200.0, 20.0), Carculation.fuelConsumptionByTheMileAndTimeframe(car.car_id, 1));
		assertEquals(List.of(0.0, 0.0, 200.0, 20.0), Carculation.fuelConsumptionByTheMileAndTimeframe(car.car_id, 2));
		// A car without refills gives null rather than a list of zeros.
		assertNull(Carculation.fuelConsumptionByTheMileAndTimeframe(storeCar("Opel", "Astra", 0).car_id, 0));
	}

	@Test
	public void siblingsAreTheNeighboursByDate() {
		Car car = storeCar("Fiat", "Punto", 1000);
		FuelRefill unsaved = new FuelRefill();
		unsaved.car = car;
		unsaved.refillDate = new java.sql.Date(CarUtils.getDateFromString("01-02-2024").getTime());
		// With no stored refills getSiblings returns null instead of a pair.
		assertNull(dao.getSiblings(unsaved));
		storeRefill(car, "01-03-2024", 1500);
		storeRefill(car, "01-01-2024", 1000);
		storeRefill(car, "01-05-2024", 2000);
		List<FuelRefill> all = dao.getAllForCar(car);
		// getAllForCar keeps the storing order, March, January, May, not date order.
		FuelRefill march = all.get(0), january = all.get(1), may = all.get(2);
		// Each pair is the refill just before and just after by date, with null at either end; an
		// unsaved refill is placed by its date, so February falls between January and March.
		assertArrayEquals(new Object[] { null, march }, dao.getSiblings(january).toArray());
		assertArrayEquals(new Object[] { january, may }, dao.getSiblings(march).toArray());
		assertArrayEquals(new Object[] { march, null }, dao.getSiblings(may).toArray());
		assertArrayEquals(new Object[] { january, march }, dao.getSiblings(unsaved).toArray());
		assertEquals(may, dao.getLatestRefillForCar(car));
		// A car without refills has no latest refill.
		assertNull(dao.getLatestRefillForCar(storeCar("Opel", "Astra", 0)));
	}
}
