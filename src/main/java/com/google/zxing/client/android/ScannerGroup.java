/*
 * Hosts the barcode scanner inside an activity group and keeps a stack of content views for
 * stepping back through screens opened from the scanner. onCreate starts CaptureActivity locally
 * and pushes its window's decor view, replaceView pushes and shows further views, the back methods
 * pop and redisplay the previous one, and onBackPressed chooses between them. The last created
 * instance is kept in the static group field, which onBackPressed itself uses to call back.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.sysavel.IMOrder.ui.search.ProductListActivity;

import java.util.ArrayList;

/**
 * Activity group hosting the barcode scanner and the views opened from it.
 */
public class ScannerGroup extends ActivityGroup {

	public static ScannerGroup group;
	/**
	 * Stack of shown views, oldest first; index 0 is the scanner view pushed in onCreate and the
	 * last entry is the one on screen.
	 */
	private ArrayList<View> history;
	final String TAG = "ScannerGroup";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		history = new ArrayList();
		group = this;
		View view = getLocalActivityManager()
				.startActivity(
						"Scanner",
						new Intent(this, CaptureActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								).getDecorView();
		replaceView(view);
		Log.i(TAG,"view"+view);

	}
	public void replaceView(View v) {
		// Save the old view in stack
				history.add(v);
				setContentView(v);

	}
	public void back() {

		try {
			// The root view is never popped: with [scanner, details] the details view is removed
			// and the scanner shown again, and with only [scanner] nothing changes.
			if (history.size() > 1) {
				System.out.println("scannner before" + history.size());
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));	
				View view = history.get(history.size() - 1);
				// The context of the view's content area is cast to Activity so that the owning
				// child activity can be told its content changed.
				Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
				act.onContentChanged();
				System.out.println("scannner after" + history.size());
				
			} else {
System.out.println("else scanner****"+history.size());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	public void back(boolean comingFromProductList) {

		try {
			if (history.size() > 1) {
				System.out.println("scannner before" + history.size());
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));	
				View view = history.get(history.size() - 1);
				Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
				act.onContentChanged();
				System.out.println("scannner after" + history.size());
				// Starts the local Scanner activity again, or brings it back through CLEAR_TOP,
				// and pushes its view on top of the already popped stack.
				if(comingFromProductList)
				{
					View scannerView = getLocalActivityManager()
							.startActivity(
									"Scanner",
									new Intent(this, CaptureActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

									).getDecorView();
					replaceView(scannerView);
				}
				
			} else {

System.out.println("else scanner****"+history.size());

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	 
	@Override
	  public void onBackPressed() {
System.out.println("else scanner****"+history);
		View firstView = history.get(0);
		Activity firstAct = (Activity) firstView.findViewById(android.R.id.content).getContext();
		View lastView = history.get(history.size()-1);
		Activity lastAct = (Activity) lastView.findViewById(android.R.id.content).getContext();
		
		// Expects at least one view in history, which onCreate provides; when both the bottom and
		// top views belong to CaptureActivity, nothing happens.
		if(firstAct instanceof CaptureActivity && lastAct instanceof CaptureActivity)
		{
		}else{	
			
			if(ProductListActivity.tabproduct!=null)
			{
				group.back(true);
			}
			else{
				group.back();

			}
	       
	    }
	  }

}
