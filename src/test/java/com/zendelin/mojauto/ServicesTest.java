/*
 * Covers car services as the refill tests cover refills: logging one from the dashboard form with
 * request code 5, the list shown newest first, editing and deleting through the list's context
 * menu, and the check that keeps a service out of the database. Services are stored through the
 * service DAO with a date parsed as day-month-year, and storeService leaves scheduled unset.
 */
package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import java.util.Date;

import org.junit.Test;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.dao.CarServiceDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.CarUtils;

public class ServicesTest extends AppTest {
	private final CarServiceDAO dao = DAOFactory.getCarServiceDAO();

	private CarService storeService(Car car, String date, String description, double price) {
		CarService cs = new CarService();
		cs.car = car;
		cs.serviceDate = new java.sql.Date(CarUtils.getDateFromString(date).getTime());
		cs.description = description;
		cs.price = price;
		dao.addCarService(cs);
		return cs;
	}

	@Test
	public void logService() {
		storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		click(cars, R.id.log_service);
		AddUpdateCarServiceActivity form = open(cars, AddUpdateCarServiceActivity.class, 5);
		assertEquals(CarUtils.SDF.format(new Date()), text(form, R.id.btn_date));
		// Month 3 is April, because picker months start at zero.
		pickDate(form, 2024, 3, 1);
		assertEquals("1-4-2024", text(form, R.id.btn_date));

		// Save reports a missing description before a missing price.
		click(form, R.id.btn_save);
		assertEquals(string(R.string.error_dialog_text_description), dialogMessage());
		type(form, R.id.edit_description, "Oil change");
		click(form, R.id.btn_save);
		assertEquals(string(R.string.error_dialog_text_price), dialogMessage());
		type(form, R.id.edit_price, "3500");
		((CheckBox) form.findViewById(R.id.edit_scheduled)).setChecked(true);
		// The checkbox state is saved as scheduled, which the last assertion reads back.
		click(form, R.id.btn_save);
		back(cars, form);

		// The dashboard pads day and month to two digits and groups the price digits.
		assertEquals("01-04-2024", text(cars, R.id.dashboard_service_date));
		assertEquals("Oil change", text(cars, R.id.dashboard_service_description));
		assertEquals("3,500 din", text(cars, R.id.dashboard_service_price));
		assertTrue(dao.getAll().get(0).scheduled);
	}

	@Test
	public void serviceListShowsNewestFirst() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeService(car, "01-01-2024", "Tyres", 8000);
		storeService(car, "01-04-2024", "Oil change", 3500);
		CarServiceListActivity list = openList(R.id.btn_show_services, CarServiceListActivity.class);
		assertEquals(2, list.getListAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Oil change", cell(row, R.id.row_service_description));
		assertEquals("01-04-2024", cell(row, R.id.row_service_date));
		assertEquals("3,500 din", cell(row, R.id.row_service_price));
		assertEquals("Tyres", cell(row(list, 1), R.id.row_service_description));
	}

	@Test
	public void editService() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		CarService cs = storeService(car, "01-01-2024", "Tyres", 8000);
		cs.scheduled = true;
		// The id is read back from the stored row so that update changes that row; scheduled is
		// set this way because storeService leaves it false.
		cs.cs_id = dao.getAll().get(0).cs_id;
		dao.update(cs);
		CarServiceListActivity list = openList(R.id.btn_show_services, CarServiceListActivity.class);
		rowMenu(list, 0, 0);
		AddUpdateCarServiceActivity form = open(list, AddUpdateCarServiceActivity.class, 2);
		assertEquals("Tyres", text(form, R.id.edit_description));
		assertEquals("8000.0", text(form, R.id.edit_price));
		assertEquals("01-01-2024", text(form, R.id.btn_date));
		// The form loads the stored scheduled flag into the checkbox.
		assertTrue(((CheckBox) form.findViewById(R.id.edit_scheduled)).isChecked());
		type(form, R.id.edit_description, "Winter tyres");
		((CheckBox) form.findViewById(R.id.edit_scheduled)).setChecked(false);
		click(form, R.id.btn_save);
		back(list, form);
		// The list reloads in the background after the edit, so the test waits before reading row
		// 0.
		waitForList();
		assertEquals("Winter tyres", cell(row(list, 0), R.id.row_service_description));
		CarService stored = dao.getAll().get(0);
		assertFalse(stored.scheduled);
		// The edit changes the row in place rather than adding a second one.
		assertEquals(1, dao.getAll().size());
	}

	@Test
	public void deleteService() throws Exception {
		Car car = storeCar("Fiat", "Punto", 1000);
		storeService(car, "01-01-2024", "Tyres", 8000);
		storeService(car, "01-04-2024", "Oil change", 3500);
		CarServiceListActivity list = openList(R.id.btn_show_services, CarServiceListActivity.class);
		// Row 0 is the newest, the April service; the negative answer keeps both.
		rowMenu(list, 0, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, dao.getAll().size());
		rowMenu(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForList();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Tyres", cell(row(list, 0), R.id.row_service_description));
		assertEquals(1, dao.getAll().size());
	}

	/** checkCarService needs a car and a price above zero, so a zero price is not stored. */
	@Test
	public void zeroPriceIsNotStoredAndTheLatestIsByDate() {
		Car car = storeCar("Fiat", "Punto", 1000);
		Cars cars = start();
		click(cars, R.id.log_service);
		AddUpdateCarServiceActivity form = open(cars, AddUpdateCarServiceActivity.class, 5);
		type(form, R.id.edit_description, "Wash");
		type(form, R.id.edit_price, "0");
		click(form, R.id.btn_save);
		// The form finishes as it does after a successful save, yet nothing is stored.
		assertTrue(form.isFinishing());
		assertTrue(dao.getAll().isEmpty());
		assertFalse(CarService.checkCarService(new CarService()));

		// With nothing stored there is no latest service.
		assertNull(dao.getLatestCarServiceForCar(car));
		storeService(car, "01-04-2024", "Oil change", 3500);
		storeService(car, "01-01-2024", "Tyres", 8000);
		// The April service was stored first and is still returned, so the latest is chosen by
		// date, not by storing order.
		assertEquals("Oil change", dao.getLatestCarServiceForCar(car).description);
	}
}
