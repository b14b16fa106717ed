package de.sysavel.IMOrder.ui.supplies;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrderGlobal.R;

/**
 * Count and items are asked from the data source on each call, so the list follows its current
 * contents.
 */
public class SuppliesSearchListAdapter extends BaseAdapter {

	ISuppliesListDataSource dataSource;
	Activity activity;

	Context context;

	public SuppliesSearchListAdapter(ISuppliesListDataSource dataSource, Context context, Activity activity) {
		this.dataSource = dataSource;
		this.context = context;
		this.activity = activity;
		// The inflater is static, so each new adapter overwrites it. getView fetches it again
		// before inflating.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position returns the same id, so ids cannot tell rows apart.
		return R.id.linearLayout_SuppliesResultListTGG; 
	}

	/** The inflater used to turn XML into Views. */
	private static LayoutInflater inflater = null;

	/**
	 * Returns a view of the specified item.
	 * 
	 * @param position
	 *            the position in the list
	 * @param convertView
	 *            the view to fill in, or null if the cell has not been created yet
	 * @param parent
	 *            the parent to which this view is attached
	 * @return the view that has been initiated
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the row root's layout attributes are not applied when inflating.
			view = inflater.inflate(R.layout.supplies_product_row, null);
		}
		// This is set on every bind, so a recycled view carries its current position.
		view.setId(position);

		// Set the data using the view and the data

		SuppliesProduct suppliesProduct = (SuppliesProduct)getItem(position);

		// A null item leaves a recycled view showing its previous text.
		if (suppliesProduct != null) {
			// fill in any details dynamically here

			TextView manufactor = (TextView) view.findViewById(R.id.suppliesManufactor);
			manufactor.setText(suppliesProduct.getManufacturer());
			
			TextView deviceType = (TextView) view.findViewById(R.id.suppliesDeviceType);
			deviceType.setText(suppliesProduct.getDeviceType());

			TextView model = (TextView) view.findViewById(R.id.suppliesModel);
			model.setText(suppliesProduct.getModel());
		}

		return view;
	}
}
