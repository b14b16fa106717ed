package de.sysavel.AppTour;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.sysavel.IMOrderGlobal.R;

/*
 * This class is created for AppTour ScreenTwo
 */

public class AppTourScreenTwo extends Fragment {
	
	// Factory method for instantiating the fragment
		public static Fragment newInstance(Context context) {
			return new AppTourScreenTwo();
		}

		/** Inflates the layout of this screen **/
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Null is returned on an inflation error, giving the page no view.
			ViewGroup root = null;
			try {
				root = (ViewGroup) inflater.inflate(R.layout.apptour_screen_two,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return root;
		}
}
