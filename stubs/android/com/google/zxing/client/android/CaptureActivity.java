// A stand-in for the camera barcode scanner, which is a device not rebuilt here; written for this project.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.sysavel.IMOrder.ui.search.ProductListActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;

/**
 * The code the camera would read is typed into the field (id android.R.id.edit); "Scan" (id
 * android.R.id.button1) hands it on. Inside the Scanner tab the search results for the code open
 * in ScannerGroup, the way the app's screens open each other there. Started on its own (the
 * start menu's Scanner, the legacy menus, DumbCamera) it opens the search for the code in
 * SearchGroup, as the advert banners do, and closes.
 */
public class CaptureActivity extends Activity {

	private EditText codeField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		codeField = new EditText(this);
		codeField.setId(android.R.id.edit);
		codeField.setHint("Barcode");
		codeField.setSingleLine(true);
		codeField.setInputType(InputType.TYPE_CLASS_TEXT);
		layout.addView(codeField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button scanButton = new Button(this);
		scanButton.setId(android.R.id.button1);
		scanButton.setText("Scan");
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleCode(codeField.getText().toString().trim());
			}
		});
		layout.addView(scanButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}

	/**
	 * An empty code does nothing, as the camera would simply keep looking.
	 */
	void handleCode(String code) {
		if (code.length() == 0) {
			return;
		}
		ScannerGroup group = getScannerGroup();
		if (group != null) {
			// Same id and CLEAR_TOP as the other screens of the tab, so back in the results pops
			// them and ScannerGroup.back(true) starts a fresh scanner.
			Intent intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("sku", code);
			intent.putExtra("tabbargroupname", "ScannerGroup");
			View view = group.getLocalActivityManager()
					.startActivity("Scanner", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			group.replaceView(view);
		} else {
			Intent intent = new Intent(this, SearchGroup.class);
			intent.putExtra("sku", code);
			intent.putExtra("tabbargroupname", "SearchGroup");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The group this scanner is shown in, or null when it runs on its own. The group's own record
	 * of its "Scanner" activity is checked as well as getParent().
	 */
	private ScannerGroup getScannerGroup() {
		if (getParent() instanceof ScannerGroup) {
			return (ScannerGroup) getParent();
		}
		ScannerGroup group = ScannerGroup.group;
		if (group != null && group.getLocalActivityManager().getActivity("Scanner") == this) {
			return group;
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// Inside the tab the scanner is the group's first screen, and ScannerGroup.onBackPressed
		// does nothing while it is shown; only on its own does back close it.
		if (getScannerGroup() == null) {
			super.onBackPressed();
		}
	}
}
