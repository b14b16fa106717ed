/*
 * Hosts embedded activities as a stack of views: replaceView pushes a view and shows it, back pops
 * to the previous one, and the back key is routed to back. The static group field gives embedded
 * screens access to the running instance.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class DefaultTrackingGroup extends ActivityGroup {
    final String TAG = "DefaultTrackingGroup";
    public static DefaultTrackingGroup group;
    private ArrayList<View> history;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // history must exist before the first replaceView call below, which appends to it.
        history = new ArrayList<View>();
        this.group = this;
        View view = getLocalActivityManager().
                startActivity(TAG, new Intent(this,
                        DefaultGlobalTrackingOrdersActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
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
            // The first view always stays: with one entry left back does nothing, so the back key
            // never finishes this group.
            if(history.size() > 1) {
                history.remove(history.size()-1);
                setContentView(history.get(history.size()-1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        group.back();
        return;
    }
}
