/*
 * Lists the available basket ids so the user can pick one, or select or deselect all of them at
 * once. The activity itself is the adapter's data source: it answers count and item lookups from
 * an id list loaded from IMService. Select All and Deselect All each replace the adapter with a
 * newly built one and swap which of the two buttons is visible. Choosing an id stores it on
 * IMApplication and closes the screen.
 */
package de.sysavel.IMOrder.ui.basket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class BasketIDListActivity extends IMListActivity implements IMFetchArrayDelegate, IBasketIDListDataSource, AdapterView.OnItemClickListener {
		
	BasketIDListAdapter listAdapter;
	ListView lvbasketid;
	private ArrayList<String> basketIds=null;
	Intent i=null;
	// create defaultable UI elements
	Button basketBottomSelectAll;
	Button basketBottomDeselectAll;
	Button callGoBackToBasket;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
   
        setContentView(R.layout.basket_id_list_view);
        
        // set parts of the header
        TextView header = (TextView)findViewById(R.id.header_title);
        header.setText(R.string.basket_id_view_list_headertitle);
        
        basketBottomDeselectAll = (Button)findViewById(R.id.BasketWrapperDeselect);
        basketBottomSelectAll = (Button)findViewById(R.id.BasketWrapperSelect);
        callGoBackToBasket = (Button)findViewById(R.id.goBackToBasket);
        
        basketBottomSelectAll.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                selectAll();
                basketBottomSelectAll.setVisibility(View.GONE);
			    basketBottomDeselectAll.setVisibility(View.VISIBLE);
            }
        });
        
        basketBottomDeselectAll.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
            	deselectAll();
				basketBottomDeselectAll.setVisibility(View.GONE);
			    basketBottomSelectAll.setVisibility(View.VISIBLE);
            }
        });
        
        callGoBackToBasket.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
            	finish();
            }
        });
        
        lvbasketid = (ListView)findViewById(R.id.lvbasketid);
        lvbasketid.setOnItemClickListener(this);
        // The activity fills three constructor arguments. The final -1 differs from the 1 and 0
        // used by selectAll and deselectAll.
        listAdapter = new BasketIDListAdapter(this, this, this, -1);
        // Starts as an empty list until loadBasketIDs fills it, so getCount returns 0 rather than
        // failing if the adapter asks first.
        basketIds=new ArrayList<String>();
        lvbasketid.setAdapter(listAdapter);
        loadBasketIDs();
    }
	
	/* Enable or disable the Select/Deselect button. If selectAllState == true then this button is the Select All button.
	 * If it is false then this button must turn into the Deselect All button. */
	
    public void enableSelectionButton(boolean selectAllState)
    {
    	// Exactly one of the two buttons is visible after either branch.
    	if (selectAllState)
    	{
    		basketBottomDeselectAll.setVisibility(View.GONE);
			basketBottomSelectAll.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		basketBottomDeselectAll.setVisibility(View.VISIBLE);
			basketBottomSelectAll.setVisibility(View.GONE);
    	}
    }
    
	private void deselectAll()
	{
		Log.i("deselectAll # ", "" + IMService.sharedInstance().getBasket().getSelectedBasketIds().size());
		
    	// Setting a new adapter makes the list redraw every row from scratch.
    	listAdapter = new BasketIDListAdapter(this, this, this, 0);
        lvbasketid.setAdapter(listAdapter);        
	}
    
    private void selectAll()
	{
		Log.i("selectAll # ", "" + IMService.sharedInstance().getBasket().getSelectedBasketIds().size());

    	listAdapter = new BasketIDListAdapter(this, this, this, 1);
    	// Fetches the ids again, so getCount and getItem match the service's current list.
    	basketIds=IMService.sharedInstance().getBasketIds();
        lvbasketid.setAdapter(listAdapter);  
	}
	
	void loadBasketIDs() 
	{
		  // Chooses the initial button: when every id is already selected, only Deselect All
		  // shows. For example, 3 ids with 3 selected shows Deselect All, and 3 ids with 2
		  // selected shows Select All. With no ids, 0 equals 0 and Deselect All shows.
		  basketIds=IMService.sharedInstance().getBasketIds();
		  int countselected=IMService.sharedInstance().getBasket().getSelectedBasketIds().size();
		  if(countselected==basketIds.size()){
			  basketBottomSelectAll.setVisibility(View.GONE);
			  basketBottomDeselectAll.setVisibility(View.VISIBLE);
		  }
		  else{
			  basketBottomSelectAll.setVisibility(View.VISIBLE);
			  basketBottomDeselectAll.setVisibility(View.GONE);
		  }

	}
	
	void pickBasketIdAndGoBack(String basketId) 
	{
		// remember the chosen basket id
		IMApplication.sharedInstance().setCurrentBasketId(basketId);
		// return to previous activity
		finish();
	}
	
	@Override
	public void fetchSuccessWithArrayList(ArrayList products) 
	{
		// Redraws the list rows. The list passed in is not stored.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void fetchFailed() 
	{
		
	}
	
	@Override
	public int getCount() 
	{
		// Backs the adapter through IBasketIDListDataSource. Both this lookup and getItem read the
		// current basketIds field.
		return basketIds.size();
	}

	@Override
	public String getItem(int i) 
	{
		return basketIds.get(i);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Maps the clicked row to an id by its position in basketIds.
		String basketId=getItem(position);
		pickBasketIdAndGoBack(basketId);
	}

	
	
}
