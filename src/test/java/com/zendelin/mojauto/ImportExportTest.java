/*
 * Checks that export writes every car, refill and service to an XML file in external storage, that
 * import reads them back into the database, and that import without the file fails. The screen is
 * opened from the dashboard's options menu and reports each outcome with a toast.
 */
package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.beans.CarService;
import com.zendelin.mojauto.beans.FuelRefill;
import com.zendelin.mojauto.dao.DAOFactory;

public class ImportExportTest extends AppTest {
	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), "mojauto.xml");
	}

	/**
	 * Menu item id 3 starts ImportExport with request code 6.
	 */
	private ImportExport openImportExport(Cars cars) {
		shadowOf(cars).clickMenuItem(3);
		return open(cars, ImportExport.class, 6);
	}

	@Test
	public void exportThenImport() {
		Car fiat = storeCar("Fiat", "Punto", 1500);
		storeCar("Opel", "Astra", 2000);
		FuelRefill fr = new FuelRefill();
		fr.car = fiat;
		fr.amount = 40;
		fr.price = 6000;
		fr.setMilage(1500);
		fr.refillDate = java.sql.Date.valueOf("2024-03-05");
		fr.refillStation = "NIS";
		fr.fuel_kind = 2;
		DAOFactory.getFuelRefillDAO().addRefillData(fr);
		CarService cs = new CarService();
		cs.car = fiat;
		cs.serviceDate = java.sql.Date.valueOf("2024-04-01");
		cs.description = "Oil change";
		cs.scheduled = true;
		cs.price = 3500;
		DAOFactory.getCarServiceDAO().addCarService(cs);

		Cars cars = start();
		ImportExport screen = openImportExport(cars);
		click(screen, R.id.btn_export);
		assertEquals(string(R.string.label_ie_export_success), ShadowToast.getTextOfLatestToast());
		assertTrue(file().isFile());

		// The three tables are cleared through SQL, so everything checked afterwards must have
		// come from the file.
		for (String table : new String[] { "car", "fuelrefill", "carservice" }) {
			Cars.getDatabase().getWritableDatabase().delete(table, null, null);
		}
		click(screen, R.id.btn_import);
		assertEquals(string(R.string.label_ie_import_success), ShadowToast.getTextOfLatestToast());
		// Importing does not close the screen, so it is finished here for back, which asserts that
		// the child is finishing.
		screen.finish();
		back(cars, screen);

		List<Car> all = DAOFactory.getCarDAO().getAll();
		assertEquals(2, all.size());
		Car car = all.get(0);
		assertEquals("Fiat Punto", text(cars, R.id.car_name));
		assertEquals(1500, car.currentMilage, 0);
		assertEquals("Opel", all.get(1).make);
		// The second car gets no refills, so each imported refill stays with the car it was
		// exported with.
		assertTrue(all.get(1).getRefills().isEmpty());
		FuelRefill refill = car.getRefills().get(0);
		assertEquals(1, car.getRefills().size());
		// Dates come back as day-month-year, so 2024-03-05 shows as "05-03-2024".
		assertEquals("05-03-2024 40.0 6000.0 1500.0 NIS 2", String.format("%s %s %s %s %s %s",
				text(cars, R.id.dashboard_refill_date), refill.amount, refill.price, refill.getMilage(),
				refill.refillStation, refill.fuel_kind));
		CarService service = car.getServiceBook().get(0);
		assertEquals(1, car.getServiceBook().size());
		assertEquals("01-04-2024 Oil change 3500.0 true", String.format("%s %s %s %s",
				text(cars, R.id.dashboard_service_date), service.description, service.price, service.scheduled));
	}

	@Test
	public void importWithoutAFileFailsAndStoresNothing() {
		storeCar("Fiat", "Punto", 1500);
		// Removing the file makes import fail, and the car already stored is left as it was.
		file().delete();
		ImportExport screen = openImportExport(start());
		click(screen, R.id.btn_import);
		assertEquals(string(R.string.label_ie_import_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DAOFactory.getCarDAO().getAll().size());
	}
}
