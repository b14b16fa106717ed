/*
 * Tour page fragment whose factory returns a new instance and whose view is inflated from the
 * apptour_screen_four layout.
 */
package de.sysavel.AppTour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.sysavel.IMOrderGlobal.R;

public class AppTourScreenFour extends Fragment{
	
	// Factory method for instantiating the fragment
		public static Fragment newInstance(Context context) {
			// The context argument is not used; each call creates a fresh fragment.
			return new AppTourScreenFour();
		}

		/** Inflates the layout of this screen **/
		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
				// Stays null if inflation throws; the exception is printed and no view is
				// returned.
				ViewGroup root = null;
			try {
				// Inflating with a null parent means the layout root's parameters are not resolved
				// against the container.
				root = (ViewGroup) inflater.inflate(R.layout.apptour_screen_four,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return root;
		}


}
