/*
 * Activity that, when created, prints to standard output and immediately starts CaptureActivity
 * without finishing itself.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class DumbCamera extends Activity {

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		System.out.println("oncreate");
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);

	}
}
