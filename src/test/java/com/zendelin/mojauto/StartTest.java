/*
 * Robolectric checks of startup: with no stored car the add-car screen opens, a stored car's make
 * and model appear on the dashboard, and the about screen's button starts a web view intent. Cars
 * are stored before start() is called.
 */
package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void emptyDatabaseOpensTheAddCarScreen() {
		Cars cars = start();
		AddUpdateCarActivity add = open(cars, AddUpdateCarActivity.class, 1);
		// The default 0 makes a missing extra fail the assertion.
		assertEquals(1, add.getIntent().getIntExtra("actionCode", 0));
	}

	@Test
	public void storedCarIsShownOnTheDashboard() {
		storeCar("Zastava", "101", 1000);
		Cars cars = start();
		assertEquals("Zastava 101", text(cars, R.id.car_name));
		assertEquals("Zastava", text(cars, R.id.dashboard_car_make));
		assertEquals("101", text(cars, R.id.dashboard_car_model));
	}

	@Test
	public void aboutButtonOpensTheWebPage() {
		storeCar("Zastava", "101", 1000);
		Cars cars = start();
		shadowOf(cars).clickMenuItem(4);
		About about = open(cars, About.class, -1);
		about.findViewById(R.id.btn_zendelin).performClick();
		// Takes the intent that the click started.
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.appmaker.example"), view.getData());
	}
}
