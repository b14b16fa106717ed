/*
 * Fetches price and availability for each basket position, one request at a time: each success
 * callback stores the values on its position and starts the request for the next index, tracked in
 * basketIndex. Toasts report the start, each success and the end. After the last position it
 * refreshes the owning activity: BasketActivity when an adapter was given, otherwise
 * BasketEditActivity. A failure shows a toast and sends no further requests.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.Activity;
import android.widget.Toast;

import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class IMBasketHelper {
	private Activity activity = null;
	private ArrayList<BasketPosition> basketPositions = null;
	private BasketArrayAdapter basketArrayAdapter = null;
	Toast toast = null;
	int positionsSize = 0;
	int basketIndex = 0;
			
	/**
	 * Keeps the activity, list and adapter for the callbacks; positionsSize is fixed when the run
	 * starts.
	 */
	public void updatePriceAndAvailability(ArrayList<BasketPosition> _basketPositions, Activity _acticity, BasketArrayAdapter _basketArrayAdapter ){
		activity = _acticity;
		basketPositions = _basketPositions;
		basketArrayAdapter = _basketArrayAdapter;
		positionsSize = _basketPositions.size();
		String msg = activity.getResources().getText(R.string.message_network_realtimerunning).toString();
		toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.show();
		updatePriceAndAvailabilityForPositionAtIndex(0, basketPositions);
	}
		
	/**
	 * An index past the end is the finish case, so an empty list goes straight to the last-update
	 * toast.
	 */
	private void updatePriceAndAvailabilityForPositionAtIndex(int index, ArrayList<BasketPosition> positions) {
		basketIndex = index;
		if(index >= positions.size()){
			// finished updating now
			String msg = activity.getResources().getText(R.string.message_basket_lastupdate).toString() + IMHelper.getCurrentTimeStr();
			toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			final BasketPosition position = positions.get(index);
			IMService.sharedInstance().fetchPriceAndAvailabilityForProduct(position, new IMAvailabiltyParametersDelegate() {
				@Override
				public void onSuccessAvailabiltyParametersDelegate(
						float price, int availableQuantiy, BasketPosition position) {		
					position.setPrice(price);
					position.setAvailableQuantity(availableQuantiy);										
					int nextIndex = basketIndex + 1;
					// The next request starts before this toast. Example with two positions:
					// success for index 0 starts index 1; success for index 1 calls with index 2,
					// which shows the final toast, and then 2 >= 2 triggers the UI refresh.
					updatePriceAndAvailabilityForPositionAtIndex(nextIndex, basketPositions);				
					String msg = "SKU "+position.getSku() +" " + activity.getResources().getText(R.string.message_basket_realtime_success).toString();
					toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
					toast.show();
					// update ui after last position updated
					if(nextIndex>=positionsSize) {
						if(basketArrayAdapter != null) {
							((BasketActivity)activity).updateUI(basketPositions);
						} else if(activity instanceof BasketEditActivity) {
							((BasketEditActivity)activity).updateUI();
						}
					}
				}				
				// No next call is made here, so a failure ends the run without the final toast or
				// UI refresh.
				@Override
				public void onFailureAvailabiltyParametersDelegate() {
					String msg = activity.getResources().getText(R.string.message_basket_error_realtime_request).toString();
					toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
					toast.show();				
				}
			});
		}
	}

}
