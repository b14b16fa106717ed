package de.sysavel.AppTour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.sysavel.IMOrderGlobal.R;

/*
 * This class is created for AppTour ScreenThree
 */

public class AppTourScreenThree extends Fragment {


	// Factory method for instantiating the fragment
	public static Fragment newInstance(Context context) {
		return new AppTourScreenThree();
	}

	/** Inflates the layout of this screen **/
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Stays null when inflation fails; the exception is only printed.
		ViewGroup root = null;
	
		try {

			root = (ViewGroup) inflater.inflate(R.layout.apptour_screen_three,
					null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return root;
	}

}
