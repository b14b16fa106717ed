package de.sysavel.AppTour;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import de.sysavel.IMOrderGlobal.R;

/*
 * This class is created for AppTour
 */

public class NewAppTour extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_apptour);

		final Button btnNewAppTour = (Button) findViewById(R.id.btn_new_tour);
		final Button btnNewAppInstall = (Button) findViewById(R.id.btn_install);
		
		getWindow().getAttributes();
	      
	    Window window = getWindow();
	    // Touches outside this window go to the windows behind it.
	    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	    window.setBackgroundDrawableResource(R.color.transparent);
	    // Keeps the dialog-like window open when the user touches outside it.
	    setFinishOnTouchOutside(false);
	                

		/*
		 * Where user clicks on the install button
		 * Opens the PlayStore page of the app
		 * */
		
		btnNewAppInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			      final String appPackageName = "com.sysavel.imonline"; 
			      // Without a package set, any app that handles the link may open it.
			      startActivity(new Intent(Intent.ACTION_VIEW,
			                     Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			 }
		});
		
		/*
		 * Where user clicks on the tour button
		 * opens the tour screens and closes this activity
		 * */
		
		btnNewAppTour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after the start replaces this prompt with the tour, so back does not
				// return here.
				Intent intent = new Intent(getApplicationContext(), NewAppTourIntroActivity.class);
				startActivity(intent);
				finish();
				
			}
		});

	}

	

}
