/*
 * Binds products from an IProductListDataSource to rows inflated from product_row, filling in the
 * image, availability, B-ware mark, texts and a price chosen by the application's shared price
 * settings. getCount and getItem delegate to the data source, so the adapter keeps no list of its
 * own, and the owner must call notifyDataSetChanged after changing that source. Rows are recycled,
 * with a ViewHolder stored as each row's tag. The price and priceAuto fields are reassigned on
 * every getView call and are read by the two private price setters, so those setters act on
 * whichever row getView last looked up.
 */
package de.sysavel.IMOrder.ui.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Constants;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrderGlobal.R;

/**
 * Adapter to show products as list rows
 * 
 */
public class ProductListAdapter extends BaseAdapter implements Constants
{

	Context context;
	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	IMImageView productImage;
	ImageLoader imageLoader;
	IProductListDataSource dataSource;
	Activity activity;
	TextView price;
	TextView priceAuto;

	public ProductListAdapter(Context _context, IProductListDataSource _dataSource, Activity _activity)
	{
		context = _context;
		dataSource = _dataSource;
		activity = _activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, R.drawable.photo_downloading);
		// The loader is registered on the shared application object, so the most recently created
		// adapter's loader is the one it holds.
		IMApplication.sharedInstance().setImageLoader(imageLoader);
	}

	public int getCount()
	{
		return dataSource.getCount();
	}

	public Product getItem(int position)
	{
		return dataSource.getItem(position);
	}

	public long getItemId(int position)
	{
		// Returns the same constant for every position, so ids do not tell rows apart.
		return R.id.productImage;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null)
		{
			// Inflates only when the list offers no recycled row; a recycled row already carries
			// its holder as its tag.
			vi = inflater.inflate(R.layout.product_row, null);

			holder = new ViewHolder();
			holder.image = (IMImageView) vi.findViewById(R.id.productImage);

			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}

		Product product = getItem(position);
		if (product != null)
		{
			// These views are looked up on every call rather than cached in the holder.
			TextView descShort = (TextView) vi.findViewById(R.id.descriptionShort);
			TextView vendor = (TextView) vi.findViewById(R.id.vendorName);
			TextView sku = (TextView) vi.findViewById(R.id.sku);
			TextView descLong = (TextView) vi.findViewById(R.id.descriptionLong);
			price = (TextView) vi.findViewById(R.id.price);
			priceAuto = (TextView) vi.findViewById(R.id.priceAuto);

			// Load Image
			String urlStr = product.getImageURL();
			if (holder.image != null)
			{
				holder.image.setTag(urlStr);
				imageLoader.DisplayImage(urlStr, activity, holder.image);
			}

			// Show availability
			ImageView availability = (ImageView) vi.findViewById(R.id.availability);
			TextView tvstockoutoforder = (TextView) vi.findViewById(R.id.tvstockoutoforder);

			if (availability != null)
			{
				if (product.getAvailableQuantity() > 0)
				{
					availability.setImageResource(R.drawable.availabilityyes);
					// Only the icon is null-checked, so a row that has the availability icon must
					// also have this text view.
					tvstockoutoforder.setText(R.string.productDetailsData_is_availability);
				} else
				{
					availability.setImageResource(R.drawable.availabilityno);
					tvstockoutoforder.setText(R.string.productDetailsData_is_not_availability);
				}
			}

			ImageView bware = (ImageView) vi.findViewById(R.id.bwareRow);
			// Reset first so that a recycled row that last showed a B-ware product does not keep
			// the B-ware icon.
			bware.setImageResource(R.drawable.loading_trans);

			if (product.isBware())
			{
				bware.setImageResource(R.drawable.bware);
			}

			if (descShort != null)
			{
				// Calls trim on the short description without a null check, so a product shown
				// here needs one.
				descShort.setText(product.getDescriptionShort().trim());
			}

			if (vendor != null)
			{
				vendor.setText(product.getVendorName());
			} else
			{
				vendor.setVisibility(View.GONE);
			}

			// Both ids present gives "vendorId / sku", for example "V1 / 42"; only one present
			// shows that one. If neither is present, the text is not set, and a recycled row keeps
			// its old value.
			if (sku != null && product.getSku() != null && product.getVendorId() != null && !"".equals(product.getSku()) && !"".equals(product.getVendorId()))
			{
				sku.setText(product.getVendorId() + " / " + product.getSku());
			} else if (sku != null && product.getVendorId() != null && !"".equals(product.getVendorId()))
			{
				sku.setText(product.getVendorId());
			} else if (sku != null && product.getSku() != null && !"".equals(product.getSku()))
			{
				sku.setText(product.getSku());
			}

			if (descLong != null)
			{
				descLong.setText(product.getDescriptionLong().trim());
			}

			if (price != null)
			{
				String priceStr;
				// For a zero price the price info text is shown at once; the setting branches
				// below may then replace it.
				if (product.getPrice() == 0)
				{
					priceStr = product.getPriceInfo();
					setPriceInfo(priceStr);
				} else
				{
					priceStr = IMHelper.localizedFloatFromString(product.getPrice(), 0);
				}

				// Settings are checked in order: own price, then EVP price, then price with the
				// profit margin, else the price is hidden. In each shown case a zero value falls
				// back to the price info text.
				if (IMApplication.sharedInstance().isShowPrice())
				{
					if (product.getPrice() != 0)
					{
						setPriceAspeLength(priceStr);

					} else
					{
						priceStr = product.getPriceInfo();
						setPriceInfo(priceStr);
					}

				} else if (IMApplication.sharedInstance().isShowEvpPrice())
				{
					if (product.getEvpPrice() == 0)
					{
						priceStr = product.getPriceInfo();
						setPriceInfo(priceStr);
					} else
					{
						priceStr = IMHelper.localizedFloatFromString(product.getEvpPrice(), 0);
						setPriceAspeLength(priceStr);

					}
				} else if (IMApplication.sharedInstance().isShowMyPrice())
				{
					float margeInPercent = IMApplication.sharedInstance().getProfitMarginInPercent();
					// The margin is passed in percent, and a result of 0 is treated as having no
					// price.
					float finalPrice = product.sellPriceWithPercentage(margeInPercent);

					if (finalPrice == 0)
					{
						setPriceInfo(product.getPriceInfo());
					} else
					{
						priceStr = IMHelper.localizedFloatFromString(finalPrice, 0);
						setPriceAspeLength(priceStr);
					}
				} else
				{
					// Only price is hidden here; priceAuto keeps whatever visibility a recycled
					// row had.
					price.setVisibility(View.GONE);
				}
			}
		}
		return vi;
	}

	/**
	 * Sets the productPrice on the screen according to its length.
	 * 
	 * @param priceStr
	 *            price of the product to be set on screen.
	 */
	private void setPriceAspeLength(String priceStr)
	{
		// Strings of up to 11 characters go into price, and longer ones go into priceAuto.
		if (priceStr.length() <= 11)
		{
			price.setVisibility(View.VISIBLE);
			priceAuto.setVisibility(View.GONE);
			// For country "BR" the short-string case shows the no-price text instead of the
			// number, while longer strings still appear in priceAuto.
			if (IMApplication.sharedInstance().getCountry().getCountryId().equals("BR"))
			{
				price.setText(R.string.productDetails_no_price);
			} else
			{
				price.setText(priceStr);
			}

		} else
		{
			price.setVisibility(View.GONE);
			priceAuto.setVisibility(View.VISIBLE);
			priceAuto.setText(priceStr);
		}
	}

	/**
	 * Sets the Price field to the pricestr.
	 * 
	 * @param priceStr
	 *            price info to be set
	 */
	private void setPriceInfo(String priceStr)
	{
		// Unlike setPriceAspeLength, this applies no length check and always uses price.
		price.setVisibility(View.VISIBLE);
		priceAuto.setVisibility(View.GONE);
		price.setText(priceStr);
	}

	@SuppressWarnings("unused")
	public static class ViewHolder
	{
		public IMImageView image;
	}

}
