/*
 * Starts the login activity with the launcher's MAIN/LAUNCHER intent and checks the first screen:
 * user id and password fields, the disabled login button and the version info text.
 */
package de.sysavel.IMOrder.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrderGlobal.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestBase {
	@Test
	public void launcherShowsTheLoginForm() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		GlobalLoginActivity activity = Robolectric.buildActivity(GlobalLoginActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.userid).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.passwort).getVisibility());
		// Before a country is chosen, only the disabled form of the login button is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LoginButtonDisabled).getVisibility());
		assertTrue(texts(activity).contains(activity.getString(R.string.start_info_version)));
	}
}
