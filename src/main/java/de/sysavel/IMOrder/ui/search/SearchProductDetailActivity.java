/*
 * Runs a product search for the text in the "searchproduct" extra, lists the results, and opens a
 * product's details when a row is tapped. The activity is its own list data source:
 * ProductListAdapter reads productsList through getCount and getItem, so each update assigns
 * productsList and then calls notifyDataSetChanged. The search runs through IMService in two
 * stages. The search callback stores the results in the application, shows them and starts a PandA
 * update, whose success callback reloads the list from the application. Dialogs and navigation go
 * through the static SearchGroup.group, so this activity must run inside that group.
 */
package de.sysavel.IMOrder.ui.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.common.IMSearchOptions;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMSearchPredicate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class SearchProductDetailActivity extends IMListActivity implements
		IProductListDataSource, IMFetchArrayDelegate,
		AdapterView.OnItemClickListener {
	ProgressDialog Dialog;
	ListView lvsearchproductdetail;
	String productname;
	TextView header_title;
	Button btnback;
	private ArrayList<Product> productsList = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view_list);
		// Requires the launching intent to carry extras, because getExtras is dereferenced
		// directly.
		productname = getIntent().getExtras().getString("searchproduct");
		System.out.println("get value" + productname);

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.searchresult);

		lvsearchproductdetail = (ListView) findViewById(R.id.lvsearchproductdetail);
		lvsearchproductdetail.setOnItemClickListener(this);
		btnback = (Button) findViewById(R.id.btnback);
		// set click listener to btnback.
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pops the group's view stack instead of finishing this activity.
				SearchGroup.group.back();
			}
		});

		// hide the soft keyboard
		hideSoftKeyboard();

		runSearch();

	}

	@Override
	public void onBackPressed() {
		SearchGroup.group.back();

	}

	public void hideSoftKeyboard() {
		// Only hides the keyboard when some view has focus, since its window token is needed.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void runSearch() {
		ProductListAdapter productListAdapter = new ProductListAdapter(this,
				this, this);
		// Created before setAdapter because the ListView asks the adapter, and so getCount, for
		// its size at once.
		productsList = new ArrayList<Product>();

		lvsearchproductdetail.setAdapter(productListAdapter);

		IMSearchPredicate predicate = new IMSearchPredicate();
		predicate.setText(productname);

		// Filters are copied from the shared search options at the moment the search starts.
		predicate.setOnlyAV(IMSearchOptions.sharedInstance().isOnlyAvailable());
		predicate.setOnlyAK(IMSearchOptions.sharedInstance().isOnlyAction());
		predicate.setOnlyNew(IMSearchOptions.sharedInstance()
				.isOnlyNewProducts());
		predicate.setOnlyStockOrOnOrderProducts(IMSearchOptions.sharedInstance()
				.isOnlyStockOnOrder());
		predicate.setOnlyLicenseProducts(IMSearchOptions.sharedInstance()
				.isOnlyLicense());
		predicate.setOnlyDiscontinuedProducts(IMSearchOptions.sharedInstance()
				.isOnlyDiscontProducts());

		// The dialog cannot be cancelled, so only the search callbacks below close it.
		showProgressTab();

		IMService.sharedInstance().searchProducts(predicate,
				new IMSearchDelegate() {

					@Override
					public void productSearchSuccessWithProducts(
							ArrayList<Product> products) {
						Dialog.dismiss();
						// Stored in the application so that the PandA callback can read the list
						// back from there.
						IMApplication.sharedInstance()
								.setProductsList(products);
						ProductListAdapter productListAdapter = (ProductListAdapter) lvsearchproductdetail
								.getAdapter();
						Dialog.dismiss();
						productsList = products;
						productListAdapter.notifyDataSetChanged();
						Log.i(this.getClass().getName(),
								"runSearch: Run PandA...");
						IMService.sharedInstance().updateProductcallWithPandA(
								products, new IMNoParametersDelegate() {

									@Override
									public void onSuccessIMNoParametersDelegate() {
										Dialog.dismiss();
										// Takes the list from the application, where the search
										// callback stored it, rather than from its own parameter.
										productsList = IMApplication
												.sharedInstance()
												.getProductsList();
										ProductListAdapter productListAdapter = (ProductListAdapter) lvsearchproductdetail
												.getAdapter();

										productListAdapter
												.notifyDataSetChanged();
										Log.i(getClass().getName(),
												"runSearch: PandA finished");
									}

									@Override
									public void onFailureIMNoParametersDelegate() {
										Log.i(getClass().getName(),
												"runSearch: PandA failed");
										// A PandA failure is handled like a failed search: the
										// no-results alert is shown and the screen is popped.
										productSearchFailed();
									}

								});
					}

					@Override
					public void productSearchFailed() {
						Dialog.dismiss();
						ShowAlertDialog();
					}
				});

		// Runs as soon as searchProducts returns, when productsList is still the empty list unless
		// the callback has already run.
		productListAdapter.notifyDataSetChanged();

	}

	protected void ShowAlertDialog() {
		// Built on the group activity, like the progress dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(SearchGroup.group)
				.create();
		alertDialog.setTitle("");
		alertDialog.setMessage(getResources().getString(
				R.string.searchView_noresults));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK returns to the previous screen in the group.
				SearchGroup.group.back();
			}
		});
		alertDialog.setIcon(br.com.dina.ui.R.drawable.icon);
		alertDialog.show();

	}

	private void showProgressTab() {
		// A new dialog replaces the field each time; callbacks dismiss whichever one the field
		// holds when they run.
		Dialog = new ProgressDialog(SearchGroup.group);
		// Not cancelable: only the search callbacks dismiss it.
		Dialog.setCancelable(false);
		Dialog.setMessage("Loading...");
		Dialog.show();
	}

	private void showProductDetails(int _position) {
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		Product product = getItem(_position);
		intent.putExtra("product", product);
		String tabbargroupname = "SearchGroup";
		intent.putExtra("tabbargroupname", tabbargroupname);
		
		// Starts the detail activity under the id "Search" with FLAG_ACTIVITY_CLEAR_TOP and pushes
		// its decor view onto the group's stack.
		SearchGroup.group.replaceView(SearchGroup.group.getLocalActivityManager()
				.startActivity("Search",
						intent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());

	}

	public int getCount() {

		// Fails if called before runSearch has created the list.
		return productsList.size();
	}

	public Product getItem(int i) {

		return productsList.get(i);
	}

	public void fetchSuccessWithArrayList(ArrayList products) {
	}

	public void fetchFailed() {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as the index into productsList.
		showProductDetails(position);
	}



}
