/*
 * Builds one row per BasketPosition, using the header layout, labelled with the localized basket
 * ID, for positions flagged as header and the plain row layout otherwise. Each row's checkbox
 * writes the position's order flag and keeps the app-wide marked list in step: unchecking adds an
 * entry for the SKU with false, checking removes every entry with that SKU through
 * findSkuAndRemove. A new view is inflated on every getView call.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * BasketArrayAdapter
 *
 *
 */
public class BasketArrayAdapter extends ArrayAdapter<BasketPosition> {

	private final Activity context;
	private final List<BasketPosition> list;
	/**
	 * Basket ID of the most recent header row drawn; it only feeds that header's label.
	 */
	private String currentBasketId;

	/**
	 * Array Adapter implementation
	 *
	 * @param context Activity
	 * @param list List of BasketPosition
     */

	public BasketArrayAdapter(Activity context, List<BasketPosition> list) {
		super(context, R.layout.basket_row,list);
		this.context = context;
		this.list = list;
		this.currentBasketId = "";
	}

	/**
	 * get the view for the given position
	 *
	 * @param position int
	 * @param convertView View
	 * @param parent ViewGroup
     * @return View
     */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = context.getLayoutInflater();
		// convertView is not reused; a header row swaps in the header layout, which must also
		// contain the row views looked up below.
		View view = inflator.inflate(R.layout.basket_row, null);
		final ViewHolder viewHolder = new ViewHolder();

        if(list.get(position).getIsHeaderPos()){
            final ViewHolder viewHolderTop = new ViewHolder();
            view = inflator.inflate(R.layout.basket_row_header, null);
            this.currentBasketId = list.get(position).getBasketId();
            viewHolderTop.headertext = (TextView)view.findViewById(R.id.basketRowHeader);
            viewHolderTop.headertext.setText(IMHelper.getLocalizedStringFromBasketID(this.currentBasketId));
        }

		viewHolder.text = (TextView) view.findViewById(R.id.basketProductName);
		viewHolder.text.setText(list.get(position).getProductName());
		viewHolder.sku = (TextView) view.findViewById(R.id.sku);
		viewHolder.sku.setText(list.get(position).getSku());
		viewHolder.ek = (TextView) view.findViewById(R.id.ek);
		viewHolder.ek.setText(IMHelper.roundFloatAsStr(list.get(position).getPrice()));
        viewHolder.postext = (TextView) view.findViewById(R.id.postext);
        viewHolder.postext.setText(list.get(position).getPostext().trim());
		viewHolder.amount = (TextView) view.findViewById(R.id.amount);
		// Concatenating with a string makes the TextView show the amount as text instead of
		// treating a number as a resource ID.
		viewHolder.amount.setText(""+list.get(position).getAmount());
		viewHolder.availability = (ImageView) view.findViewById(R.id.availability);

        // Skipped when the inflated layout has no availability view; a quantity above zero shows
        // the yes icon, zero or less the no icon.
        if(viewHolder.availability != null){
            if ( list.get(position).getAvailableQuantity() > 0) {
                viewHolder.availability.setImageResource(R.drawable.availabilityyes);
            }else {
                viewHolder.availability.setImageResource(R.drawable.availabilityno);
            }
        }


		viewHolder.checkbox = (CheckBox) view.findViewById(R.id.toggleOrderChange);
		viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The position comes from the checkbox tag, so the listener acts on whichever
				// position was attached to this box.
				BasketPosition element = (BasketPosition)viewHolder.checkbox.getTag();
				element.setIsPartOfOrder(buttonView.isChecked());
				// Unchecking records the SKU with false in the app-wide marked list; checking again
				// removes its entries with findSkuAndRemove.
				if(isChecked == false){


                    IMApplication.sharedInstance().getMarkedBasketPosition().add(new BasketPositionDAO(element.getSku(),isChecked));

				} else {
					findSkuAndRemove(element);
				}

			}
		});

		view.setTag(viewHolder);
		// The tag is set before setChecked so that, if setChecked changes the state and fires the
		// listener, the listener already finds its position.
		viewHolder.checkbox.setTag(list.get(position));

		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.checkbox.setChecked(list.get(position).isPartOfOrder());
		((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));


		return view;
	}

    /**
     * Iterates the app-wide list and removes matches from a copy, so nothing is removed from the
     * list being iterated; every entry with the SKU goes, then the copy replaces the app-wide
     * list. Example: marked SKUs [A, B, A] with SKU A leave [B].
     */
    public void findSkuAndRemove(BasketPosition pos){
        ArrayList<BasketPositionDAO> origList = new ArrayList<BasketPositionDAO>( IMApplication.sharedInstance().getMarkedBasketPosition() );
                ArrayList<BasketPositionDAO> markedList = IMApplication.sharedInstance().getMarkedBasketPosition();
                for (BasketPositionDAO basketPositionDAO : markedList) {
                    if(basketPositionDAO.getSku().equals(pos.getSku())){
                        origList.remove(basketPositionDAO);
                    }
                }
        IMApplication.sharedInstance().setMarkedBasketPosition(origList);

    }

	/**
	 * BasketArrayAdapter specific List structure
	 */
	static class ViewHolder {
		protected TextView text;
        protected TextView postext;
		protected TextView sku;
		protected TextView ek;
		protected TextView amount;
		protected CheckBox checkbox;
		protected ImageView availability;
        protected TextView headertext;
	}
}
