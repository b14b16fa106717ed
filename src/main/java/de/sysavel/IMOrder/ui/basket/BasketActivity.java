/*
 * Shows the positions of the baskets whose IDs are selected in the shared basket, sorted with
 * IMBasketDateComparator and grouped under one header row per basket ID. onStart and onResume ask
 * IMService to update the basket with a delegate whose success reaches
 * onSuccessIMNoParametersDelegate, which filters, sorts, flags header rows and sets a new
 * BasketArrayAdapter on the list. Tapping a row, or its context-menu details item, searches
 * products by the row's SKU and opens the first result in ProductDetailsActivity. Leaving through
 * the back key or a main-menu item goes ahead directly only when at most one basket is selected
 * and isMyBasket holds; otherwise an OK dialog first clears the basket selection and the app-wide
 * marked positions.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Basket;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMBasketDateComparator;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMSearchDelegate;
import de.sysavel.IMOrder.model.IMSearchPredicate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.checkout.CheckoutStartActivity;
import de.sysavel.IMOrder.ui.product.ProductDetailsActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.start.StartActivity;
import de.sysavel.IMOrder.ui.tracking.TrackingActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Shows the positions of the selected baskets
 *
 */
public class BasketActivity extends IMListActivity implements IMNoParametersDelegate, IBasketListDatasource, IMSearchDelegate, AdapterView.OnItemClickListener {

	private BasketArrayAdapter adapter = null;
	/**
	 * Read by getCount and getItem; after each successful update it is replaced by the filtered,
	 * sorted list that the adapter shows, so list row indexes match its indexes.
	 */
	private ArrayList<BasketPosition> basketPositions = null;
	private ArrayList<BasketPosition> showingPositions = new ArrayList<BasketPosition>();
	/**
	 * Shared basket from IMService, set in onStart and again on each successful update; the menu,
	 * key and row handlers read it, so they rely on onStart having run.
	 */
	private Basket basket = null;


	TextView header = null;
	TextView sku = null;
	TextView basketID = null;
	Button basketBottomBarEdit = null;
	Button basketViewListOrderBtn = null;
	ImageButton basketBottomBarReload = null;
	ListView basketlv;
	Intent i;
	ImageView basketMarker = null;


	boolean initalized = false;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and the findViewById calls below, since both look
		// up views inside it.
		this.setContentView(R.layout.basket_view_list);

		this.initView();

		basketlv = (ListView) this.findViewById(R.id.lvbasket);
		basketlv.setOnItemClickListener(this);
		basketlv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// A long press on a row opens a context menu whose items are handled in
		// onContextItemSelected.
		this.registerForContextMenu(basketlv);
	}

    /**
     * info.position is the pressed row's index, which getItem resolves against basketPositions.
     * Details reuses loadProductDetails; edit hands that row's basket ID to BasketEditActivity
     * under the "basketid" extra. Other item IDs go to the superclass and its result is returned.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch(item.getItemId()){
            case R.id.menuCtxBasketrowDetails:{
                int position = info.position;
                loadProductDetails(position);
            }
            break;
            case R.id.menuCtxBasketrowEdit: {
                BasketPosition basketpos = this.getItem(info.position);
                Intent i = new Intent(this, BasketEditActivity.class);
                i.putExtra("basketid", basketpos.getBasketId());
                this.startActivityForResult(i, 0);
            }
            break;
            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Inflates the shared main menu and then removes the basket, tracking and scanner items when
     * the service or the app's country setting does not allow them; the null checks skip items the
     * inflated menu lacks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_opt_main, menu);


        if(!IMService.sharedInstance().canOrder()) {
            MenuItem it_basket = menu.findItem(R.id.menu_main_basket);
            if (it_basket != null) {
                menu.removeItem(it_basket.getItemId());
            }
        }

        if(!IMService.sharedInstance().canTracking()) {
            MenuItem it_tracking = menu.findItem(R.id.menu_main_tracking);
            if (it_tracking != null) {
                menu.removeItem(it_tracking.getItemId());
            }
        }

        if(!IMApplication.sharedInstance().getCountry().isScanner()) {
            MenuItem it_scanner = menu.findItem(R.id.menu_main_scanner);
            if(it_scanner != null) {
                menu.removeItem(it_scanner.getItemId());
            }
        }

        return true;
    }

    /**
     * Each navigation item follows one rule: with at most one selected basket that isMyBasket
     * accepts, the target starts at once; otherwise a dialog with the exit message is shown and
     * only its OK resets the selection via resetWKSettings and then starts the target. Example:
     * selected IDs ["A","B"] always take the dialog path, since the size is 2. Unknown items go to
     * the superclass and false is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_exit_warenkorb_dialog);
        // With cancelable off and OK as its only button, the dialog can be closed only by
        // confirming.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        switch(item.getItemId()) {
            case R.id.menu_main_home:
                Intent i = new Intent(this, StartActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("showMenu", "show");
                // Both parts must hold: one selected ID containing the user ID starts
                // StartActivity directly, with CLEAR_TOP and the "showMenu" extra.
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                    this.startActivityForResult(i, 0);

                }else{

                    final Intent intent_h = i;
                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_h, 0);
                        }
                    });
                    // Built again after setPositiveButton so the shown dialog carries the OK
                    // button; the dialog created before the switch has none.
                    alert = builder.create();
                    alert.show();
                }
            break;
            case R.id.menu_main_search:
                i = new Intent(this, SearchGroup.class);

                final Intent intent_search = i;
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() ) ){
                    this.startActivityForResult(i, 0);

                }else{

                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_search, 0);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }

                break;
            case R.id.menu_main_tracking:
                i = new Intent(this, TrackingActivity.class);
                final Intent intent_t = i;
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                    this.startActivityForResult(i, 0);

                }else{

                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_t, 0);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.menu_main_basket:
                i = new Intent(this, BasketActivity.class);
                final Intent intent_basket = i;
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                    this.startActivityForResult(i, 0);

                }else{

                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_basket, 0);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.menu_main_logout:
                // The user is logged out at once, before either branch below runs.
                IMService.sharedInstance().getUser().logout();
                i = new Intent(this, StartActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                    this.startActivityForResult(i, 0);

                }else{

                    final Intent intent_logout = i;
                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_logout, 0);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }
				break;
            case R.id.menu_main_scanner:
                i = new Intent(this, CaptureActivity.class);
                final Intent intent_s = i;
                if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                    this.startActivityForResult(i, 0);

                }else{

                    builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetWKSettings();
                            BasketActivity.this.startActivityForResult(intent_s, 0);
                        }
                    });
                    alert = builder.create();
                    alert.show();
                }
                break;
            default:
                super.onOptionsItemSelected(item);
                result = false;
        }


        return result;
    }

	/**
	 * Initialize ui and elements
	 */
	void initView() {
		// Starts empty so getCount returns 0 until the first basket update replaces it.
		basketPositions = new ArrayList<BasketPosition>();

		header = (TextView)findViewById(R.id.header_title);
		header.setText(R.string.basket_view_list_headertitle);


        basketID = (TextView)findViewById(R.id.basketID);
        basketID.setText(R.string.basket_id_view_basket_list_headertitle);


		//button bottom bar
		basketBottomBarEdit = (Button)findViewById(R.id.BasketBottomBarEdit);
		basketBottomBarEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0){
                callEditBasket();
                }
                });

		basketViewListOrderBtn = (Button)findViewById(R.id.BasketViewListOrderBtn);
		basketViewListOrderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callCheckoutBasket();
			}
		});


	}

    /**
     * Rebuilds the list from the given positions with the same steps as
     * onSuccessIMNoParametersDelegate: keep positions whose basket ID is selected, sort them, flag
     * header rows and set a fresh adapter.
     */
    public void updateUI(ArrayList<BasketPosition> positions) {
        basketID.setText(this.getResources().getString(R.string.basket_id_view_basket_list_headertitle));
        ArrayList<BasketPosition> filtered = new ArrayList<BasketPosition>();
        for (BasketPosition pos : positions) {
            if (basket.getSelectedBasketIds().contains(pos.getBasketId())) {
                filtered.add(pos);
            }
        }

        String locale = Locale.getDefault().getLanguage();
        // Header flags below rely on this sort placing positions of one basket ID next to each
        // other.
        Collections.sort(filtered, new IMBasketDateComparator(locale));
        String currentBasketID = "";
        for(BasketPosition filterPos : filtered){
            boolean hasChanged;
            // Only the first position of each run of equal basket IDs becomes a header. Example:
            // sorted IDs A, A, B give header flags true, false, true.
            if(!filterPos.getBasketId().equals(currentBasketID)) {
                hasChanged = true;
            }else{
                hasChanged = false;
            }

            if(hasChanged){
                currentBasketID = filterPos.getBasketId();
                filterPos.setIsHeaderPos(true);
            }else{
                filterPos.setIsHeaderPos(false);
            }

            // Positions the app records as not selected lose their order flag; the others keep
            // whatever flag they already had.
            boolean notSelection = IMApplication.sharedInstance().isNotSelected(filterPos);
            if(notSelection){
                filterPos.setIsPartOfOrder(false);
            }

        }
        basketPositions  = filtered;
        adapter = new BasketArrayAdapter(this, filtered);
        basketlv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


	/**
	 * basket Activity is called and will started with this lifecycle event
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The update reply arrives in onSuccessIMNoParametersDelegate, which fills the list; the
		// reads below take the shared basket as it stands when the request is made.
		IMService.sharedInstance().updateBasket(this);
        basketPositions = IMService.sharedInstance().getBasket().getBasketPositions();
        basket = IMService.sharedInstance().getBasket();
        // set view selected default basketselection
        if(basket != null) {
            ArrayList<String> selectedBasketIds = basket.getSelectedBasketIds();
            ArrayList<BasketPosition> basketPositions = basket.getBasketPositions();
            showingPositions = new ArrayList<BasketPosition>();
            for (BasketPosition position : basketPositions) {
                if (selectedBasketIds.contains(position.getBasketId())) {
                    showingPositions.add(position);
                }
            }
        }



	}

	/**
	 * On Click handler that opens the basket id selection
	 * @param v View
	 */
	public void selectBasketClickHandler(View v) {
		this.callSelectBasketId();
	}

	/**
	 * On Back Pressed handler calls the finish methode
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

    /**
     * True only when the first selected basket ID contains the current user ID; the surrounding
     * (.*) turn the whole-string matches into a substring test. The user ID is inserted into the
     * pattern as it stands, so any regex characters in it keep their regex meaning. Example: ID
     * "K-1234-01" with user "1234" matches. An empty selection gives false.
     */
    public boolean isMyBasket(){
        boolean match = false;
        if( basket.getSelectedBasketIds().size() > 0 ) {
            String baskStr = basket.getSelectedBasketIds().get(0);
            String user = IMService.sharedInstance().getUser().getUserId();
            match = baskStr.matches("(.*)"+user+"(.*)");
        }
        return match;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key either finishes directly or asks first, using the same rule as the menu
		// items; the event is reported as handled in both cases. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if((basket.getSelectedBasketIds().size() <=1) && ( isMyBasket() )){
                this.finish();

            }else{
                askDialog();

            }

		}

		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


    /**
     * Clears the selected IDs in place on the shared basket and empties the app-wide marked
     * positions, so the next basket view starts without a selection.
     */
    private void resetWKSettings(){
        basket.getSelectedBasketIds().clear();
        IMApplication.sharedInstance().getMarkedBasketPosition().clear();
        IMApplication.sharedInstance().setBasketReset(false);
    }
    /**
     * Same confirmation as the menu items, but OK finishes this activity after the reset instead
     * of starting another one.
     */
    private void askDialog(){
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_exit_warenkorb_dialog);
        builder.setCancelable(false);
        builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetWKSettings();
                BasketActivity.this.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // invalidate() runs before the reload so the basket is fetched again. Its reply replaces
        // the basket's positions, so the list is rebuilt from them like after the onStart reply.
        if(this.basket != null) {
            basketID.setText(this.getResources().getString(R.string.basket_id_view_basket_list_headertitle));
            this.basket.invalidate();
            showProgressDialog();
            IMService.sharedInstance().updateBasket(new IMNoParametersDelegate() {
                @Override
                public void onSuccessIMNoParametersDelegate() {

                    BasketActivity.this.onSuccessIMNoParametersDelegate();
                }

                @Override
                public void onFailureIMNoParametersDelegate() {
                    dismissProgressDialog();
                }
            });
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * GONE also removes the button's space from the layout; the null check covers calls made
	 * before initView has looked the button up.
	 */
	void setStateOfOrderEditButton(boolean state) {
		if (this.basketBottomBarEdit != null) {
			this.basketBottomBarEdit.setVisibility(state ? View.VISIBLE : View.GONE);
		}
	}

	void setStateOfOrderButton(boolean state) {
		if (this.basketViewListOrderBtn != null) {
			this.basketViewListOrderBtn.setVisibility(state ? View.VISIBLE : View.GONE);
		}
	}


    /**
     * Passes the selected positions, sorted with the same comparator as the list, to the basket
     * through updatePositions before checkout. Unlike the list rebuild, it leaves header and order
     * flags untouched.
     */
    void preparePositions() {
        ArrayList<BasketPosition> filtered = new ArrayList<BasketPosition>();
        for(BasketPosition pos : basketPositions){
            if(basket.getSelectedBasketIds().contains(pos.getBasketId())){
                filtered.add(pos);
            }
        }
        String locale = Locale.getDefault().getLanguage();
        Collections.sort(filtered, new IMBasketDateComparator(locale));
        this.basket.updatePositions(filtered);



    }
	void callEditBasket() {
        Intent intent = new Intent(this, BasketEditActivity.class);
        this.startActivityForResult(intent, 0);
	}

    void callCheckoutActivity() {
        this.preparePositions();

        Intent intent = new Intent(this, CheckoutStartActivity.class);
        this.startActivityForResult(intent, 0);
    }

	/**
	 * Both checkout paths end in callCheckoutActivity, which prepares the positions before
	 * starting CheckoutStartActivity.
	 */
	void callCheckoutBasket() {
        this.preparePositions();
		callCheckoutActivity();
	}

	void callSelectBasketId() {
	    Intent intent = new Intent(this, BasketIDListActivity.class);
		this.startActivityForResult(intent, 0);
	}

    /**
     * Clears the app-wide marked positions, then searches products using the row's SKU as search
     * text. The progress dialog shown here is dismissed in productSearchSuccessWithProducts or
     * productSearchFailed.
     */
    void loadProductDetails(int position) {
        IMApplication.sharedInstance().getMarkedBasketPosition().clear();
        IMApplication.sharedInstance().setBasketReset(false);

        IMSearchPredicate predicate = new IMSearchPredicate();
        BasketPosition basketpos = this.getItem(position);
        predicate.setText(basketpos.getSku());

        IMService.sharedInstance().searchProducts(predicate, this);
        this.showProgressDialog();
    }


	/**
	 * Get Number of Elements from basketPositions Array
	 */
	@Override
	public int getCount() {

		// Counts the same list the adapter was built from after an update, so the count matches
		// the visible rows.
		return basketPositions.size();
	}

	/**
	 * Get element from basketPositions Array
	 */
	@Override
	public BasketPosition getItem(int i) {

		return basketPositions.get(i);
	}


    /**
     * Success path for the basket updates requested in onStart and onResume: takes the current
     * shared basket, switches the order and edit buttons by product count, then rebuilds the list
     * with the same filter, sort and header steps as updateUI before dismissing the progress
     * dialog.
     */
    @Override
    public void onSuccessIMNoParametersDelegate() {


        basketPositions.clear();
        basket = IMService.sharedInstance().getBasket();

        // With no products the order and edit buttons are switched off and a short message is
        // shown; with products they are shown again.
        if(basket.totalNumberOfProducts() == 0) {
            setStateOfOrderButton(false);
            setStateOfOrderEditButton(false);
            showMessageShort(this.getResources().getString(R.string.message_order_basket_isempty));
        } else {
            setStateOfOrderButton(true);
            setStateOfOrderEditButton(true);
        }
        basketPositions = basket.getBasketPositions();


        basketID.setText(this.getResources().getString(R.string.basket_id_view_basket_list_headertitle));

        ArrayList<BasketPosition> filtered = new ArrayList<BasketPosition>();
        for(BasketPosition pos : basketPositions){
            if(basket.getSelectedBasketIds().contains(pos.getBasketId())){
                filtered.add(pos);
            }
        }
        String locale = Locale.getDefault().getLanguage();
        Collections.sort(filtered, new IMBasketDateComparator(locale));
        String currentBasketID = "";
        for(BasketPosition filterPos : filtered){
            boolean hasChanged;
            if(!filterPos.getBasketId().equals(currentBasketID)) {
                hasChanged = true;
            }else{
                hasChanged = false;
            }

            if(hasChanged){
                currentBasketID = filterPos.getBasketId();
                filterPos.setIsHeaderPos(true);
            }else{
                filterPos.setIsHeaderPos(false);
            }

            boolean notSelection = IMApplication.sharedInstance().isNotSelected(filterPos);
            if(notSelection){
                filterPos.setIsPartOfOrder(false);
            }

        }
        basketPositions  = filtered;
        adapter = new BasketArrayAdapter(this, filtered);
        basketlv.setAdapter(adapter);
        adapter.notifyDataSetChanged();


		this.dismissProgressDialog();
	}


	/**
	 * Basket update failed and the progress dialog will be dismissed
	 */
	@Override
	public void onFailureIMNoParametersDelegate() {
		this.dismissProgressDialog();
	}

    @Override
    public void productSearchSuccessWithProducts(ArrayList<Product> products) {
        // Stores the whole result app-wide and opens details for the first product only; the
        // progress dialog is dismissed whether or not products were returned.
        if(products != null) {
            IMApplication.sharedInstance().setProductsList(products);
            // invoke productDetailActivity
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("product", products.get(0));
            this.startActivityForResult(intent, 0);
        }
        this.dismissProgressDialog();
    }

    @Override
    public void productSearchFailed() {
        // The busy dialog is replaced by a progress dialog carrying the search title and the
        // not-found message.
        this.dismissProgressDialog();
        this.showProgressDialogWithMessage(this.getResources().getString(R.string.message_basket_search), this.getResources().getString(R.string.message_basket_search_notfound));
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain tap behaves like the context menu's details item for that row.
		this.loadProductDetails(position);
	}

}
