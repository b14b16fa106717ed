package de.sysavel.AppTour;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.sysavel.IMOrderGlobal.R;

/*
 * This class is created for AppTour
 */

public class AppTourActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apptour);

		final Button btn_tour = (Button) findViewById(R.id.btn_tour);
		final Button btn_nothanks = (Button) findViewById(R.id.btn_nothanks);

		/*
		 * Where user clicks on the tour button
		 * Directs to the PlayStore page of the app
		 * */
		
		btn_tour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setPackage limits the intent to the Play Store app. If that app is missing,
				// startActivity throws ActivityNotFoundException.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sysavel.imonline"));
				i.setPackage("com.android.vending"); // where it should open
														// play store
				AppTourActivity.this.startActivity(i);
				// Closes the tour so returning from the store does not show it again.
				finish();

			}
		});
		
		/*
		 * Where user clicks on the "No Thanks" button
		 * simple close's the activity
		 * */
		
		btn_nothanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the tour without any further action.
				finish();

			}
		});

	}

}
