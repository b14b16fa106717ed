/*
 * A base list screen that, on creation, registers itself with the shared IMApplication as both its
 * application context and its delegate. It then supplies the UI reactions the application
 * triggers: redirects for an expired session or an outage, toasts for network and other messages,
 * a blocking progress dialog and an info alert. The back key is swallowed on key down and passed
 * to onBackPressed on key up, so back behaviour lives in that one method. isConnected shows the
 * no-network toast itself, so callers only need to test the flag it returns.
 */
package de.sysavel.IMOrder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.login.LoginActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class IMListActivityWO extends ListActivity implements IMActivityDelegate {
	/**
	 * Read here only by the log line in onCreate.
	 */
	protected int activityIndex;

	protected String groupname;
	/**
	 * Built on the application context in onCreate. showProgressDialog(Activity) replaces it with
	 * a dialog that is shown on the given activity, and dismissProgressDialog closes whichever
	 * dialog is current.
	 */
	private ProgressDialog progressDialog;
	private ArrayList<String> mIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Imactivity", "Imactivity" + activityIndex);
		IMApplication.sharedInstance().setIMApplicationContext(
				getApplicationContext());
		// Each screen that is created registers itself again, so IMApplication callbacks reach the
		// screen created most recently.
		IMApplication.sharedInstance().setDelegate(this);

		progressDialog = new ProgressDialog(getApplicationContext());
		// The guard keeps a list that already exists instead of replacing it.
		if (null == mIdList) {
			mIdList = new ArrayList<String>();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning true on key down consumes the press, so the framework's default back handling
		// never starts; the real action happens in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}

	@Override
	public void onBackPressed() {
		mIdList.size();
	}

	public void redirectToLogin() {
		Toast toast = Toast.makeText(IMListActivityWO.this, getResources()
				.getText(R.string.message_network_invalidsession),
				Toast.LENGTH_LONG);
		toast.show();
		Intent intent = null;
		// The environment type picks the login screen: E or L opens the global login and D the
		// plain login. Any other value shows the toast but starts nothing. A null environment type
		// throws on the equals call.
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType()
				.equals("E")
				|| IMApplication.sharedInstance().getCountry()
						.getEnvironmentType().equals("L")) {
			intent = new Intent(IMListActivityWO.this, GlobalLoginActivity.class);
		}
		if (IMApplication.sharedInstance().getCountry().getEnvironmentType()
				.equals("D")) {
			intent = new Intent(this, LoginActivity.class);
		}
		if (null != intent)
			IMListActivityWO.this.startActivity(intent);

	}

	public void showNoNetworkConnection() {
		Toast toast = Toast.makeText(IMListActivityWO.this, getResources()
				.getText(R.string.message_network_notavailable),
				Toast.LENGTH_LONG);
		toast.show();
	}

	public void showMessageShort(String message) {
		Toast toast = Toast.makeText(IMListActivityWO.this, message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showMessageLong(String message) {
		Toast toast = Toast.makeText(IMListActivityWO.this, message,
				Toast.LENGTH_LONG);
		toast.show();
	}

	public void dismissProgressDialog() {
		// The null check covers a call made before onCreate has built the dialog.
		if (null != progressDialog)
			progressDialog.dismiss();
	}

	/**
	 * Shows a titled alert whose single OK button only closes it; no progress indicator is
	 * involved.
	 */
	public void showProgressDialogWithMessage(String title, String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(title);
		alertbox.setMessage(message);
		alertbox.setIcon(br.com.dina.ui.R.drawable.icon);
		alertbox.setNegativeButton(R.string.button_ok, null);
		alertbox.show();

	}

	public void showProgressDialog(Activity ac) {
		System.out.println("groupname" + ac.toString());
		// The true argument makes the spinner indeterminate. The new dialog is attached to ac
		// rather than to the application context.
		if (null != progressDialog) {
			System.out.println("progresss");
			progressDialog = ProgressDialog
					.show(
							ac,
							getResources().getText(R.string.loading_wait),
							getResources()
									.getText(R.string.textWaitLoadData), true);
		}
	}

	public boolean isConnected() {
		// On failure the toast appears before the result returns, so callers must not show their
		// own no-network message.
		boolean isConnected = IMHelper.isNetworkAvailable();
		if (!isConnected)
			showNoNetworkConnection();
		return isConnected;
	}

	/**
	 * Every search request opens the product list for a result with request code 0 instead of the
	 * system search; returning true marks it as handled.
	 */
	@Override
	public boolean onSearchRequested() {
		/* Start the searchable activity */
		Intent i = new Intent(this, ProductListActivity.class);
		startActivityForResult(i, 0);
		return true;
	}

	public void redirectToOutagePage(String outage_message) {
		Intent outageIntent = new Intent(IMListActivityWO.this,
				OutageActivity.class);
		outageIntent.putExtra(Constants.OUTAGE_MSG, outage_message);
		// CLEAR_TOP closes any screens above an outage screen that is already in the task, instead
		// of stacking a second one.
		outageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(outageIntent);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void showProgressDialog() {

	}

	public void onNavigatetoEmail() {

		// Builds a multi-send intent with a fixed recipient, an empty CC list and a fixed subject,
		// then lets the user pick a mail app through a chooser.
		final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "user@mail.example" });
		emailIntent.putExtra(Intent.EXTRA_CC, new String[] {});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "KK");
		startActivity(Intent.createChooser(emailIntent, "Send by Email"));
	}

}
