/*
 * An activity group that stacks child activities in one window and also acts as the shared
 * IMApplication delegate. startChildActivity starts a child through the LocalActivityManager and
 * records its id in mIdList. The back key finishes the top child. Android then calls
 * finishFromChild, which destroys that child and shows the previous id's activity again. The
 * delegate methods show toasts, an alert, and a progress dialog on a given activity, and open
 * login, product search or the outage page.
 */
package de.sysavel.IMOrder.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.login.LoginActivity;
import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class IMListActivity extends ActivityGroup implements
        IMActivityDelegate {

    private ProgressDialog progressDialog;

    protected int activityIndex;
    protected String groupname;

    /**
     * Ids of started children in start order; the last entry is the child currently shown.
     */
    private ArrayList<String> mIdList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Imactivity", "Imactivity" + activityIndex);

        // Every new group overwrites the shared context and delegate, so later delegate calls
        // reach the most recently created one.
        IMApplication.sharedInstance().setIMApplicationContext(
                getApplicationContext());
        IMApplication.sharedInstance().setDelegate(IMListActivity.this);

        // Gives the field a first value so the null check in showProgressDialog(Activity) passes.
        progressDialog = new ProgressDialog(getApplicationContext());

        if (mIdList == null)
            mIdList = new ArrayList<String>();

    }

    // destroy the current child and show the previous one again
    public void finishFromChild(Activity child) {
        // With one id or none, the whole group finishes. Otherwise, with ids [A, B], index is 1: B
        // is destroyed and removed, index drops to 0, and A is started again with its own intent
        // and its window shown.
        LocalActivityManager manager = getLocalActivityManager();
        int index = mIdList.size() - 1;

        if (index < 1) {
            finish();
        } else {

            manager.destroyActivity(mIdList.get(index), true);
            mIdList.remove(index);
            index--;
            String lastId = mIdList.get(index);
            Intent lastIntent = manager.getActivity(lastId).getIntent();
            Window newWindow = manager.startActivity(lastId, lastIntent);
            setContentView(newWindow.getDecorView());

        }

    }

    public void startChildActivity(String Id, Intent intent) {
        // FLAG_ACTIVITY_CLEAR_TOP is added to the caller's own intent. The id is recorded only
        // when a window comes back, so mIdList only gains ids of children that were shown.
        Window window = getLocalActivityManager().startActivity(Id,
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (window != null) {
            mIdList.add(Id);
            setContentView(window.getDecorView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is consumed on key down so the default handling does not run; the action
            // happens on key up.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        int length = mIdList.size();
        // With one child or none, back does nothing. Otherwise finish() on the top child makes
        // Android call this group's finishFromChild.
        if (length > 1) {
            Activity current = getLocalActivityManager().getActivity(
                    mIdList.get(length - 1));
            current.finish();
        }
    }

    public void showProgressDialog() {

    }

    public void redirectToLogin() {

        Toast toast = Toast
                .makeText(
                        this,
                        this.getResources().getText(
                                R.string.message_network_invalidsession),
                        Toast.LENGTH_LONG);
        toast.show();
        // Needs a country set in IMApplication. Environment type "E" or "L" opens
        // GlobalLoginActivity, "D" opens LoginActivity, and any other value shows only the toast.
        Intent intent = null;

        if (IMApplication.sharedInstance().getCountry().getEnvironmentType()
                .equals("E")
                || IMApplication.sharedInstance().getCountry()
                .getEnvironmentType()
                .equals("L")) {
            intent = new Intent(IMListActivity.this, GlobalLoginActivity.class);
        }
        if (IMApplication.sharedInstance().getCountry().getEnvironmentType()
                .equals("D")) {
            intent = new Intent(IMListActivity.this, LoginActivity.class);
        }

        if (intent != null)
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

    public void showProgressDialogWithMessage(String title, String msg) {

        // Shows an alert, not a progress dialog, with title, message, icon and an OK button that
        // only closes it; progressDialog is left untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(br.com.dina.ui.R.drawable.icon);
        builder.setNegativeButton(R.string.button_ok, null);
        builder.show();

    }

    /**
     * Shows the dialog on the given activity, which must be non-null.
     */
    public void showProgressDialog(Activity activity) {
        System.out.println("groupname" + activity.toString());
        if (progressDialog != null) {
            System.out.println("progresss");
            // The shown dialog replaces the field, so dismissProgressDialog closes this one; both
            // texts come from string resources.
            progressDialog = ProgressDialog.show(activity, this
                    .getResources().getText(R.string.loading_wait)
                    , this.getResources().getText(R.string.textWaitLoadData), true);
        }
    }

    public boolean isConnected() {
        // On false a no-network toast is shown before returning, so callers need not show their
        // own message.
        boolean isConnected = IMHelper.isNetworkAvailable();
        if (!isConnected)
            showNoNetworkConnection();
        return isConnected;
    }

    public boolean onSearchRequested() {
        Intent i = new Intent(this, ProductListActivity.class);
        // Request code 0; returning true marks the search request as handled.
        startActivityForResult(i, 0);
        return true;
    }

    public void redirectToOutagePage(String message) {
        Intent intent = new Intent(this, OutageActivity.class);
        intent.putExtra("outage_message", message);
        // CLEAR_TOP removes the activities above an existing OutageActivity in the task instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onResume() {


        super.onResume();

    }

}
