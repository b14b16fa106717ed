/*
 * Base activity group that registers itself with the shared IMApplication when created and then
 * serves as its delegate for user feedback. Its methods show toasts and progress dialogs, open an
 * email chooser, and navigate to login, product search or the outage screen. One progressDialog
 * field is shared by all of them. onCreate gives it a first value so the null guards in the show
 * methods pass. Each show replaces it, so dismissProgressDialog closes only the dialog stored
 * last.
 */
package de.sysavel.IMOrder.common;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrderGlobal.R;

public class IMActivity extends ActivityGroup implements IMActivityDelegate {

    protected int activityIndex;
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("abc", "abc" + activityIndex);
        // Every new instance overwrites the shared context and delegate, so the most recently
        // created activity receives later delegate calls.
        IMApplication.sharedInstance().setIMApplicationContext(getApplicationContext());
        IMApplication.sharedInstance().setDelegate(IMActivity.this);
        progressDialog = new ProgressDialog(getApplicationContext());

    }

    public void onNavigatetoEmail() {

        // ACTION_SEND_MULTIPLE with an HTML type, one fixed recipient, an empty CC list and a
        // fixed subject; the chooser lets the user pick the mail app.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("text/html");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "KK");

        startActivity(Intent.createChooser(emailIntent, "Send by Email"));
    }

    public void redirectToLogin() {

        Toast toast = Toast
                .makeText(
                        this,
                        this.getResources().getText(
                                R.string.message_network_invalidsession),
                        Toast.LENGTH_LONG);
        toast.show();
        // The toast is shown first and stays visible while the login screen opens, because a toast
        // is not tied to this activity's window.
        Intent intent = new Intent(IMActivity.this, GlobalLoginActivity.class);
        startActivity(intent);
    }

    public void showNoNetworkConnection() {

        Toast toast = Toast.makeText(
                this,
                this.getResources().getText(
                        R.string.message_network_notavailable),
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void showMessageShort(String msg) {

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showMessageLong(String msg) {

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void showProgressDialog() {
        if (progressDialog != null) {
	        try {
                    // Hosts the dialog on the parent activity; any exception from show is ignored,
                    // and the field keeps the dialog it held before.
                    progressDialog = ProgressDialog.show(getParent(), this
				.getResources().getText(R.string.loading_wait), "", true);
	         } catch (Exception e ) {

	        }
        }
    }

    public void showProgressDialogWithMessage(String title, String msg) {
        if (progressDialog != null)
            progressDialog = ProgressDialog.show(this, title, msg, true);
    }

    public void showProgressDialogWOParent() {
        if (progressDialog != null)
            progressDialog = ProgressDialog.show(this, this.getResources()
                    .getText(R.string.loading_wait), "", true);
    }

    public boolean isConnected() {
        // On false a no-network toast is already shown before returning, so callers need not show
        // their own message.
        boolean isConnected = IMHelper.isNetworkAvailable();
        if (!isConnected)
            showNoNetworkConnection();
        return isConnected;
    }

    public boolean onSearchRequested() {
        Intent i = new Intent(this, ProductListActivity.class);
        // Request code 0; returning true tells the framework the search request was handled here.
        startActivityForResult(i, 0);
        return true;
    }

    public void redirectToOutagePage(String message) {
        Intent intent = new Intent(this, OutageActivity.class);
        intent.putExtra("outage_message", message);
        // CLEAR_TOP removes the activities above an existing OutageActivity in the task instead of
        // stacking another instance on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

}
