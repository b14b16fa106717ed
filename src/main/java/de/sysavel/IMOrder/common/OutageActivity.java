/*
 * A maintenance screen that renders the HTML message from the OUTAGE_MSG extra in a web view, or
 * the maintenance string when that extra is missing or empty. Both the on-screen button and the
 * back key log the current user out and restart the task at the global login, so the user cannot
 * navigate back past this screen.
 */
package de.sysavel.IMOrder.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrderGlobal.R;

public class OutageActivity extends IMActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.outage_layout);
		WebView wv = (WebView) findViewById(R.id.webview_service_outage);
		Button backToLogin = (Button) findViewById(R.id.btn_back_to_login);
		TextView header = (TextView) findViewById(R.id.header_title);
		header.setText(R.string.maintenance);
		String outage_msg = getIntent().getStringExtra(Constants.OUTAGE_MSG);
		backToLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				redirectToLogin();
			}
		});
		// Treats a null and an empty extra alike.
		if (null == outage_msg || "".equals(outage_msg))
			outage_msg = getResources().getString(R.string.maintenance);
		// Base URL and history URL are empty; the message is rendered as UTF-8 HTML.
		wv.loadDataWithBaseURL("", outage_msg, "text/html", "UTF-8", "");

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing on this screen.
        return false;
    }
	public void redirectToLogin() {
		// The user is logged out before the login screen starts. NEW_TASK together with CLEAR_TASK
		// empties the back stack, and finish removes this screen as well.
		IMService.sharedInstance().getUser().logout();
		Intent loginIntent = new Intent(OutageActivity.this,
				GlobalLoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(loginIntent);
		finish();
	} 
	

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			redirectToLogin();			
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

}
