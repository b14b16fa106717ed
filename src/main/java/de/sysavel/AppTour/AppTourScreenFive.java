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
 * This class is created for AppTour ScreenFive
 */

public class AppTourScreenFive extends Fragment {

	// Factory method for instantiating the fragment
	public static Fragment newInstance(Context context) {
		return new AppTourScreenFive();
	}

	/** Inflates the layout of this screen **/
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null if inflation throws; the fragment then has no view.
		ViewGroup root = null;
		try {
			// A null root means the layout's own root params are not resolved against a parent,
			// hence the InflateParams suppression.
			root = (ViewGroup) inflater.inflate(R.layout.apptour_screen_five,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return root;
	}
}
