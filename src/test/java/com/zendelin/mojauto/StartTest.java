package com.zendelin.mojauto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zendelin.mojauto.beans.Car;
import com.zendelin.mojauto.dao.DAOFactory;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void freshDatabase() {
		Cars.db = null;
	}

	private Cars launch() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Cars.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Cars.class, launch).setup().get();
	}

	@Test
	public void emptyDatabaseOpensTheAddCarScreen() {
		Cars cars = launch();
		Intent next = shadowOf(cars).getNextStartedActivity();
		assertEquals(AddUpdateCarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("actionCode", 0));
	}

	@Test
	public void storedCarIsShownOnTheDashboard() {
		Cars.db = new SQLHelper(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.make = "Zastava";
		car.model = "101";
		car.currentMilage = 1000;
		DAOFactory.getCarDAO().addCar(car);
		Cars cars = launch();
		assertEquals("Zastava 101", ((TextView) cars.findViewById(R.id.car_name)).getText().toString());
		assertEquals("Zastava", ((TextView) cars.findViewById(R.id.dashboard_car_make)).getText().toString());
		assertEquals("101", ((TextView) cars.findViewById(R.id.dashboard_car_model)).getText().toString());
	}

	@Test
	public void aboutButtonOpensTheWebPage() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.btn_zendelin).performClick();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.appmaker.example"), view.getData());
	}
}
