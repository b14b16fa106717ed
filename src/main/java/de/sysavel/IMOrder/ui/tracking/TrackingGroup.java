package de.sysavel.IMOrder.ui.tracking;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class TrackingGroup extends ActivityGroup
{
	/**
	 * Set to the latest instance in onCreate; onBackPressed goes through this reference.
	 */
	public static TrackingGroup group;
	private ArrayList<View> history;
	final String TAG = "TrackingGroup";
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		this.history = new ArrayList<View>();
		group = this;
		
		// Starts GlobalTrackingOrdersActivity under the id "Tracking"; its decor view becomes the
		// first history entry.
		Window localWindow = getLocalActivityManager().startActivity(
				"Tracking", new Intent( this, GlobalTrackingOrdersActivity.class ).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
		
		View view = localWindow.getDecorView(); 
		replaceView(view); 
		Log.i( TAG ,"view" + view );
	
	}
	
	/** 
	     * This method replace the current ActivityGroup's view with a new 
	     * view passed as a parameter. The view is pushed on the history stack. 
	     */  
	    public void replaceView(View v)  
	    {  
	        // Every shown view is kept, so back() can return to the previous one.
	        history.add(v);  
	        setContentView(v);  
	    }  
	  
	    /** 
	     * This method shows the previous view. The first view is never popped, so back() at the
	     * root does nothing.
	     */  
	    public void back()  
	    {    
	        try 
	        {  
	            if(history.size() > 1)  
	            {  
	                history.remove(history.size()-1);  
	                setContentView(history.get(history.size()-1));  
	            } 
	        } 
	        catch(Exception e) 
	        { 
	            e.printStackTrace(); 
	        }  
	        
	    }
	    
	    @Override
	    public void onBackPressed() 
	    {
	    	// Back goes through the shared group, not through this instance.
	    	group.back();
	    }
	    
}
