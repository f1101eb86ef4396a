/*
 * Lets the user copy the car list between the app's database and an XML file named "mojauto.xml".
 * Import reads the file into an AllCarsIE holder through ImportExportDataUtil and passes its cars
 * to the CarDAO for storage. Export does the reverse, loading every car from the DAO into a new
 * holder and writing it to the same file. Each button shows a short toast reporting success or
 * failure.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendelin.mojauto.beans.AllCarsIE;
import com.zendelin.mojauto.dao.CarDAO;
import com.zendelin.mojauto.dao.DAOFactory;
import com.zendelin.mojauto.util.ImportExportDataUtil;

public class ImportExport extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importexport);

		Button bImportData = (Button) this.findViewById(R.id.btn_import);
		Button bExportData = (Button) this.findViewById(R.id.btn_export);

		// import data
		bImportData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result marks a failed import; the check below uses it to choose the toast
				// text and to skip storing.
				AllCarsIE acie = ImportExportDataUtil
						.importAppData("mojauto.xml");
				Context context = getApplicationContext();
				int duration = Toast.LENGTH_SHORT;

				// The toast starts with the success text, and the failure branch swaps in the
				// other text, so one toast serves both outcomes.
				Toast toast = Toast.makeText(context,
						R.string.label_ie_import_success, duration);
				if (acie != null) {
					toast.show();
					CarDAO dao = DAOFactory.getCarDAO();
					dao.storeAllCars(acie.cars);
				} else {
					toast.setText(R.string.label_ie_import_fail);
					toast.show();
				}
			}
		});

		// export
		bExportData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarDAO dao = DAOFactory.getCarDAO();
				AllCarsIE allCars = new AllCarsIE();
				allCars.cars = dao.getAll();
				int success = ImportExportDataUtil.exportAppData(
						"mojauto.xml", allCars);
				Context context = getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context,
						R.string.label_ie_export_success, duration);
				// Only a return value of exactly 1 counts as success; any other value shows the
				// failure text.
				if (success == 1) {
					toast.show();
				} else {
					toast.setText(R.string.label_ie_export_fail);
					toast.show();
				}
			}
		});
	}
}
