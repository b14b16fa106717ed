/*
 * Shows a list of IMTrackingGroup entries as rows, each holding one button labelled with the
 * group's description. The row at selectedOrderIndex gets the btnclicked background and every
 * other row a transparent one. A button click stores its row position as the selection and passes
 * it to callbackordertype, which must be assigned before any click. Rows show the new highlight
 * only when getView binds them again.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class OrderTypeListAdapter extends BaseAdapter
{
	Context context;
	ArrayList<IMTrackingGroup> trackingTypes = new ArrayList<IMTrackingGroup>();

	public IOrderType callbackordertype;
	private static LayoutInflater inflater=null;
	/**
	 * Holds the button of the most recently bound row only.
	 */
	Button orderTypeName;
	TextView orderTypeHeader;

	int selectedOrderIndex = 0;   // this one is selected

	public OrderTypeListAdapter( Context _context, ArrayList<IMTrackingGroup> _trackingTypes, int _selectedOrderIndex )
	{
		context = _context;
		trackingTypes = _trackingTypes;
		selectedOrderIndex = _selectedOrderIndex;
	}

	private IMTrackingGroup getFirstElem()
	{
		return this.trackingTypes.get( 0 );
	}

	/**
	 * Throws IndexOutOfBoundsException when the list is empty, so callers need at least one group.
	 */
	public IMTrackingGroup getLastElem()
	{
		return this.trackingTypes.get( this.trackingTypes.size()-1 );
	}

	@Override
	public int getCount()
	{
		return trackingTypes.size();
	}

	@Override
	public IMTrackingGroup getItem( int position )
	{
		return trackingTypes.get( position );
	}

	/**
	 * Every row reports id 0, so rows are told apart by position, not by id.
	 */
	@Override
	public long getItemId( int position )
	{
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		View vi=convertView;
		IMTrackingGroup object = getItem( position );
		if( convertView == null )                                       
		{
			// A new row is inflated with no parent. Recycled rows skip this step and keep their
			// existing children.
			inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			vi = inflater.inflate( R.layout.ordertype_row, null );
		}
		// The row view's id is its list position; a recycled row is bound again below.
		vi.setId( position );


		orderTypeName = (Button) vi.findViewById( R.id.ppallorders );
		orderTypeName.setText( object.getDescription() );


		if ( selectedOrderIndex == position )
		{
			orderTypeName.setBackgroundResource( R.drawable.btnclicked );
		}
		else
		{
			orderTypeName.setBackgroundResource( R.color.transparent );
		}

		orderTypeName.setOnClickListener( new Button.OnClickListener() 
		{
			public void onClick( View v ) 
			{
				// The position is captured at each bind, and setOnClickListener replaces the
				// previous listener, so a recycled row reports its current position.
				selectedOrderIndex = position;
				callbackordertype.setOrderType( position );
			}
		} );
		return vi;
	}
}
