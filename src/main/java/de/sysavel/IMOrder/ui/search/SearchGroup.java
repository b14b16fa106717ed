/*
 * Hosts the search tab's activities in one window and keeps a stack of their decor views, so that
 * screens are pushed and popped in place. onCreate starts ProductListActivity with this group's
 * intent extras and pushes its view. Child activities reach the group through the static group
 * field, which is set in onCreate, and call replaceView to push a screen and back to pop one.
 */
package de.sysavel.IMOrder.ui.search;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SearchGroup extends ActivityGroup {
	final String TAG = "SearchGroup";
	private ArrayList<View> history;
	public static SearchGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		group = this;
		View view = getLocalActivityManager()
				.startActivity("Search",
						new Intent(this, ProductListActivity.class).putExtras(getIntent()))
				.getDecorView();

		replaceView(view);
		Log.i(TAG, "view" + view);
	}

	public void replaceView(View v) {
		
		history.add(v);
		setContentView(v);
	}

	public void back() {

		try {

			// Keeps at least one view, so back on the first screen does nothing.
			if (history.size() > 1) {
				history.remove(history.size() - 1);
				setContentView(history.get(history.size() - 1));
				View view = history.get(history.size() - 1);
				// Forwards touches on the restored view to its activity, or, if the content's
				// context is not an Activity, to the manager's current activity.
				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						try {
							Activity act = (Activity) v.findViewById(android.R.id.content).getContext();
							act.onTouchEvent(event);
						} catch (ClassCastException e) {
							Activity act = SearchGroup.this.getLocalActivityManager()
									.getCurrentActivity();
							act.onTouchEvent(event);
						}
						return true;
					}
				});
				Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
				// Tells the restored screen's activity that its content view changed.
				act.onContentChanged();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed(){
		group.back();
	}
}
