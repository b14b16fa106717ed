/*
 * Shows a paged, sortable list of orders for one tracking group and opens an order's details when
 * a row is tapped. On create it fetches the order statuses, drops some group codes, takes the
 * first remaining group (or "ALL") and requests page 1 of its orders through
 * callWSTrackingDeatils. The tab buttons, the sort buttons and the group picker in the popups run
 * that same request again with a new group name or sort code; getSelectedSortFilter turns the sort
 * code into the sort key sent to the service. Scrolling to the end of the list calls
 * loadNextOrderResults, which appends the next page until the page cap is reached or a page comes
 * back empty. The activity implements IGlobalTrackingOrdersDataSource with getCount and getItem
 * over orders, and the list adapter is built with this activity; groupname, sortFilterClick and
 * the paging fields are shared by the click handlers, the scroll listener and the fetch callbacks.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivityWO;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class GlobalTrackingOrdersActivity extends IMListActivityWO implements IGlobalTrackingOrdersDataSource, AdapterView.OnItemClickListener {

    Button btnshipped,btnhold, btnNew, btnpopup;
    TextView viewoptions, header;
    ProgressDialog Dialog;
    public Context mContext;
    /**
     * Rows shown by the list: replaced by each first-page fetch, extended by each later page, and
     * emptied in place by clearTrackingOrderList.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    /**
     * Groups offered in the view-options popup; orderTypeSelectedIndex is an index into this list.
     */
    private ArrayList<IMTrackingGroup> trackingTypes = new ArrayList<IMTrackingGroup>();
    Button btnRespo, btnValue, btnDate, btnIMnumber, btnLogout;
    OrderTypeListAdapter orderTypeListAdapter = null;
    String title,groupname = null;
    /**
     * sortFilterClick is "" or one of "S0" to "S3", which getSelectedSortFilter maps to a sort
     * key. orderFilterClick starts as "9" and later holds the chosen group's index as a decimal
     * string.
     */
    String sortFilterClick = "", orderFilterClick ="9";
    ArrayList<TextViewDao> views = new ArrayList<TextViewDao>();
    GlobalTrackingOrdersListAdapter listAdapter = null;
    boolean isImpulseCountry = false;
    /**
     * Starts true, so the scroll listener cannot ask for another page before the first fetch has
     * finished. Each fetch sets it true and its callbacks set it false again.
     */
    boolean isLoadingData = true;
    int currentPage = 0;
    /**
     * After resetGetOrderParams, HITS_PER_PAGE and rowsPerPage are both 10. LastNumberOfResults
     * (100) caps paging. allresults is 0 until a page arrives and again after an empty page, and
     * while it is 0 scroll loading stops.
     */
    int rowsPerPage, page, HITS_PER_PAGE = 10, allresults = 0, LastNumberOfResults = 100,orderTypeSelectedIndex=0;
    ListView lvglobaltrackingorders;
    RelativeLayout layoutHeader;
    private ArrayList<IMTrackingGroup> getTrackingGroups() {
        return trackingTypes;
    }

    private void setTrackingGroups(ArrayList<IMTrackingGroup> orderTypes) {
        this.trackingTypes = orderTypes;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public void setLoadingData(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited field already holds 0 while the
        // superclass runs its own onCreate.
        activityIndex=0;
        super.onCreate(savedInstanceState);
        mContext = this;


        setContentView(R.layout.global_tracking_list_orders_view);
        IMApplication.sharedInstance().getCountry().getCountryType();
        // Because this is true, onCreate takes the status-fetch path. It also hides the sort tab
        // bar and the popup button and shows the view-options text.
        isImpulseCountry = true;
        LinearLayout ordertabs = (LinearLayout) findViewById(R.id.TrackingSortButtonBar);

        lvglobaltrackingorders = (ListView) findViewById(android.R.id.list);
        lvglobaltrackingorders.setOnItemClickListener(this);
        if(isImpulseCountry){
            showProgressDialog();
            // The success callback filters the groups, sets the header and groupname from the
            // first one that remains, stores the groups and loads that group's first page.
            IMService.sharedInstance().fetchOrderStatus(new IMFetchArrayDelegate() {

                @Override
                public void fetchSuccessWithArrayList(ArrayList types) {
                    dismissProgressDialog();
                    // The delegate's list itself is filtered and then kept as the tracking groups.
                    ArrayList<IMTrackingGroup> arrTypes = types;
                    // drop groups that are not offered as order types
                    for (int i =0 ; i< arrTypes.size();i++){
                        // The checks use contains, so a code such as "XLAST10" is also dropped. A
                        // code that is blank after trimming is dropped too.
                        String temp = arrTypes.get(i).getCode().trim();
                        if (temp.contains("LAST10") || temp.contains("CUSTOMERHOLD")|| temp.contains("CREDITCHECK")|| temp.equals(null)|| temp.equals("")){
                            arrTypes.remove(i);
                            // Stepping i back after remove makes the loop test the element that
                            // has just shifted into slot i. For example, with [LAST10,
                            // CREDITCHECK, OPEN] both leading codes are removed and OPEN is kept.
                            i--;
                        }
                    }
                    if(arrTypes.size()>0){
                        header.setText(arrTypes.get(0).getDescription());
                        groupname = arrTypes.get(0).getCode();
                    }
                    else{
                        // If no group is left, the group name "ALL" is requested instead.
                        header.setText("ALL");
                        groupname = "ALL";
                    }

                    setTrackingGroups(arrTypes);
                    clearTrackingOrderList();
                    callWSTrackingDeatils(groupname);
                }

                @Override
                public void fetchFailed() {
                    dismissProgressDialog();
                }
            });
            dismissProgressDialog();
        }

        header = (TextView) findViewById(R.id.header_title);
        if(isImpulseCountry){
            // Reads the groups stored at this point. Until the success callback stores the
            // filtered list, this is the initial empty list, so the header is set to "".
            if(getTrackingGroups().size() > 0){
                header.setText(getTrackingGroups().get(0).getDescription());
            }else{
                header.setText("");
            }
        }else{
            header.setText(R.string.taporders);
        }

        // The adapter receives this activity, which provides the rows through getCount and
        // getItem.
        listAdapter = new GlobalTrackingOrdersListAdapter(this, this, this, isImpulseCountry);
        lvglobaltrackingorders.setAdapter(listAdapter);
        btnshipped = (Button) findViewById(R.id.btnshipped);
        // Each of the three tab buttons sets a fixed group name, resets the sort to the default,
        // reloads page 1 and restyles the tabs so only the pressed one is filled. These handlers
        // do not call clearTrackingOrderList, so the old rows stay until the new page replaces
        // orders.
        btnshipped.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                groupname = "SHIPPED";
                sortFilterClick = "";
                callWSTrackingDeatils(groupname);
                btnNew.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnNew.setTextColor(getResources().getColor(R.color.blueLight));
                btnhold.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnhold.setTextColor(getResources().getColor(R.color.blueLight));
                btnshipped.setBackground(getResources().getDrawable(R.color.blueLight));
                btnshipped.setTextColor(getResources().getColor(R.color.white));

            }
        });
        btnNew = (Button) findViewById(R.id.btnnew);
        btnNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                groupname = "LAST10";
                sortFilterClick = "";
                callWSTrackingDeatils(groupname);
                btnNew.setBackground(getResources().getDrawable(R.color.blueLight));
                btnNew.setTextColor(getResources().getColor(R.color.white));
                btnhold.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnhold.setTextColor(getResources().getColor(R.color.blueLight));
                btnshipped.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnshipped.setTextColor(getResources().getColor(R.color.blueLight));

            }
        });
        btnhold = (Button) findViewById(R.id.btnhold);
        btnhold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                groupname = "HOLD";
                sortFilterClick = "";
                callWSTrackingDeatils(groupname);
                btnhold.setBackground(getResources().getDrawable(R.color.blueLight));
                btnhold.setTextColor(getResources().getColor(R.color.white));
                btnshipped.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnshipped.setTextColor(getResources().getColor(R.color.blueLight));
                btnNew.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnNew.setTextColor(getResources().getColor(R.color.blueLight));

            }
        });

        viewoptions = (TextView)findViewById(R.id.header_viewoptions);
        btnpopup = (Button) findViewById(R.id.btnpopup);
        layoutHeader = (RelativeLayout) findViewById(R.id.layout_headerlasttenorder);
        if (isImpulseCountry){
            viewoptions.setVisibility(View.VISIBLE);
            btnpopup.setVisibility(View.GONE);
            ordertabs.setVisibility(View.GONE);
        }
        else{
            btnpopup.setVisibility(View.VISIBLE);
            viewoptions.setVisibility(View.GONE);
            ordertabs.setVisibility(View.VISIBLE);
        }

        // Sort-only popup: the group list is hidden, and setOrderSort highlights the current sort
        // and wires the four sort buttons.
        btnpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayoutInflater mLayoutInflater =  (LayoutInflater)GlobalTrackingOrdersActivity.this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = mLayoutInflater.inflate(R.layout.popuplastorders, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                LinearLayout ordertypeLayout = (LinearLayout) popupView.findViewById(R.id.layout_ordertypes);
                ordertypeLayout.setVisibility(View.GONE);
                setOrderSort(popupView, popupWindow, isImpulseCountry);
                int layoutHeaderHeight = layoutHeader.getHeight();
                // The y offset is the header height minus 42 px; for example, a 120 px header
                // gives 78.
                int xoffset = 2000, yoffset = layoutHeaderHeight - 42;
                popupWindow.showAsDropDown(btnpopup, xoffset, yoffset);
            }
        });

        // This popup shows both the group list and the sort buttons. The pprespo button is hidden
        // here, so only the date, IM number and value sorts are offered.
        viewoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayoutInflater mLayoutInflater =  (LayoutInflater)GlobalTrackingOrdersActivity.this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = mLayoutInflater.inflate(R.layout.popuplastorders, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                LinearLayout ordertypeLayout = (LinearLayout) popupView.findViewById(R.id.layout_ordertypes);
                ordertypeLayout.setVisibility(View.VISIBLE);
                Button btnforginsort = (Button) popupView.findViewById(R.id.pprespo);
                btnforginsort.setVisibility(View.GONE);
                ListView lstOrderTypes = (ListView)popupView.findViewById(R.id.list_orderTypes);

                orderTypeListAdapter = new OrderTypeListAdapter(mContext, trackingTypes, orderTypeSelectedIndex);
                // Picking a group stores its index, resets the sort to the default, and calls
                // setSelectedOrderType, which reloads the list and closes the popup.
                orderTypeListAdapter.callbackordertype=new IOrderType() {
                    @Override
                    public void setOrderType(int ordertypeindex) {
                        orderTypeSelectedIndex = ordertypeindex;
                        sortFilterClick = "";
                        setSelectedOrderType(popupView, popupWindow, orderTypeSelectedIndex);
                    }
                };
                lstOrderTypes.setAdapter(orderTypeListAdapter);
                setSelectedSortType(popupView, popupWindow);

                int layoutHeaderHeight = layoutHeader.getHeight();
                // Here the y offset is the header height plus 3 px; for example, a 120 px header
                // gives 123.
                int xoffset = 2000, yoffset = layoutHeaderHeight + 3;
               popupWindow.showAsDropDown(btnpopup, xoffset, yoffset);
            }
        });

        btnLogout = (Button) findViewById(R.id.btnlogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the user out, then opens the login screen with the extra "logout".
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing login activity
                // in the task.
                IMService.sharedInstance().getUser().logout();
                Intent i = new Intent(GlobalTrackingOrdersActivity.this, GlobalLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("logout", "logout");
                startActivity(i);
            }
        });
        ListView lv = getListView();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the total item count seen at the last page request. onScroll fires repeatedly,
            // and this keeps each list length to at most one load.
            private int mPrevTotalItemCount = 0;

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // load the next page once the end of the list is reached
                if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                    // For example, with 10 rows, first visible 3 and 7 visible, 3 + 7 >= 10 and
                    // the count is new, so one load starts. Once page 2 arrives the total becomes
                    // 20, and the next time the end is reached it triggers again.
                    if (totalItemCount != mPrevTotalItemCount) {
                        mPrevTotalItemCount = totalItemCount;
                        // With the values 100 and 10, the last test holds. Loading is actually
                        // stopped by isLoadingData, allresults and the page cap in
                        // loadNextOrderResults.
                        if (!isLoadingData && allresults > 0 && LastNumberOfResults > HITS_PER_PAGE) {
                            Log.i("# ", "loadNextSearchResults ");
                            currentPage += 1;
                            loadNextOrderResults(currentPage);
                        }
                    }
                }
            }
        });
        // Reports the screen view under the current IMApplication.path plus "/OrderList". onResume
        // sets that path to "OrderList" afterwards.
        WBCallManager.SendOnScreenView(IMApplication.path + "/OrderList",
                "Order List", "view", null, "Tracking");

        // On the impulse path the first page is requested by the status callback, so only
        // groupname is set here. Otherwise LAST10 is cleared and loaded directly.
        if(isImpulseCountry)
        {
            if (getTrackingGroups().size()>0)
            {
                groupname = getTrackingGroups().get(0).getCode();
            }else
            {
                groupname = "";
            }
        }
        else
        {
            groupname = "LAST10";
            clearTrackingOrderList();
            callWSTrackingDeatils(groupname);
        }
    }

    /*
     * this method is used to set the attributes of Order type.
     */
    private void setSelectedOrderType(final View popupView, final PopupWindow popupWindow, int trackingindex) {
        // trackingindex must be a valid index into trackingTypes; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        header.setText(trackingTypes.get(trackingindex).getDescription());
        // Stores the index as text; for example, index 2 becomes "2".
        orderFilterClick = Integer.toString(trackingindex);
        groupname = trackingTypes.get(trackingindex).getCode();
        if (isImpulseCountry)
        {
            clearTrackingOrderList();
            callWSTrackingDeatils(groupname);
        }


        popupWindow.dismiss();
    }

    /*
     * this method is used to set the attributes of sorting.
     */
    private void setSelectedSortType(final View popupView, final PopupWindow popupWindow) {
        btnDate = (Button) popupView.findViewById(R.id.ppdate);
        btnRespo = (Button) popupView.findViewById(R.id.pprespo);
        btnIMnumber = (Button) popupView.findViewById(R.id.ppimnumber);
        btnValue = (Button) popupView.findViewById(R.id.ppvalue);
        // The checks use contains, and the final else also highlights date, so "" shows date as
        // selected. This matches the "order-date" default in getSelectedSortFilter.
        if (sortFilterClick.contains("S0")) {
            btnDate.setBackgroundResource(R.drawable.btnclicked);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S1")) {
            btnRespo.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S2")) {
            btnIMnumber.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S3")) {
            btnValue.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnRespo.setBackgroundResource(R.color.transparent);
        } else {
            btnDate.setBackgroundResource(R.drawable.btnclicked);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        }
        // Each sort button stores its code, empties the list, reloads page 1 of the current
        // groupname with the new sort key and closes the popup.
        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S0";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnRespo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S1";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnIMnumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S2";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S3";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
    }

    /*
     * this method is used to set the attributes of Order sorting.
     */
    private void setOrderSort(final View popupView, final PopupWindow popupWindow, boolean isimpulsecountry) {

        if (isimpulsecountry) {
            if (orderFilterClick.contains("F0")) {
            } else if (orderFilterClick.contains("F1")) {
            } else if (orderFilterClick.contains("F2")) {
            } else if (orderFilterClick.contains("F3")) {
            } else if (orderFilterClick.contains("F4")) {
            } else if (orderFilterClick.contains("F5")) {
            }
        }
        // From here the code matches setSelectedSortType: it highlights the current sort and wires
        // the same four reload handlers.
        btnDate = (Button) popupView.findViewById(R.id.ppdate);
        btnRespo = (Button) popupView.findViewById(R.id.pprespo);
        btnIMnumber = (Button) popupView.findViewById(R.id.ppimnumber);
        btnValue = (Button) popupView.findViewById(R.id.ppvalue);

        if (sortFilterClick.contains("S0")) {
            btnDate.setBackgroundResource(R.drawable.btnclicked);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S1")) {
            btnRespo.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S2")) {
            btnIMnumber.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        } else if (sortFilterClick.contains("S3")) {
            btnValue.setBackgroundResource(R.drawable.btnclicked);
            btnDate.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnRespo.setBackgroundResource(R.color.transparent);
        } else {
            btnDate.setBackgroundResource(R.drawable.btnclicked);
            btnRespo.setBackgroundResource(R.color.transparent);
            btnIMnumber.setBackgroundResource(R.color.transparent);
            btnValue.setBackgroundResource(R.color.transparent);
        }
        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S0";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnRespo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S1";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnIMnumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S2";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
        btnValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortFilterClick = "S3";
                clearTrackingOrderList();
                callWSTrackingDeatils(groupname);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Starts a fresh load of page 1 for the given group, using the sort key derived from
     * sortFilterClick. Later pages come from loadNextOrderResults.
     */
    private void callWSTrackingDeatils(String groupname) {


        resetGetOrderParams();
        // Setting currentPage to 1 makes the scroll listener's next increment request page 2.
        currentPage=1;
        page = currentPage;
        rowsPerPage = HITS_PER_PAGE;
        showProgressTab();
        setLoadingData(true);
        IMService.sharedInstance().fetchOrdersForGroup(groupname,new IMFetchArrayDelegate() {

            @Override
            public void fetchSuccessWithArrayList(ArrayList orders) {
                // Stores the delegate's list as orders. Later pages are appended to that same list
                // object, and clearTrackingOrderList empties it.
                setOrders(orders);
                // Setting allresults to LastNumberOfResults (100) marks that further pages may be
                // requested on scroll.
                allresults = LastNumberOfResults;
                lvglobaltrackingorders.setVisibility(View.VISIBLE);
                listAdapter.notifyDataSetChanged();
                setLoadingData(false);
                // Dismisses whichever dialog the Dialog field holds when the callback runs, which
                // is the one created by the most recent showProgressTab.
                Dialog.dismiss();

            }

            @Override
            public void fetchFailed() {
                lvglobaltrackingorders.setVisibility(View.INVISIBLE);
                setLoadingData(false);
                Dialog.dismiss();

            }
        }, page,getSelectedSortFilter(sortFilterClick));
    }

    private void showProgressTab() {
        // Each call creates a new dialog that cannot be cancelled, on the context held in
        // TrackingGroup.group, and stores it in Dialog for the fetch callbacks to dismiss.
        Dialog = new ProgressDialog(TrackingGroup.group);
        Dialog.setCancelable(false);
        Dialog.setMessage(TrackingGroup.group.getString(R.string.loading_wait));
        Dialog.show();
    }
    private void loadNextOrderResults(int nextPage) {
        setLoadingData(true);
        page = nextPage;
        rowsPerPage = HITS_PER_PAGE;

        // stop once all results have been loaded
        if ((((page * rowsPerPage) - HITS_PER_PAGE) >= LastNumberOfResults)) {
            // With 10 rows per page and a cap of 100: page 10 gives 100 - 10 = 90 < 100 and is
            // fetched; page 11 gives 110 - 10 = 100 >= 100, so nothing is requested and only the
            // loading flag is cleared.
            setLoadingData(false);
        } else {
            showProgressTab();
            Log.i(getClass().getName(), "loadNextOrderResults: Fetch Next Records...");
            IMService.sharedInstance().fetchOrdersForGroup(groupname,new IMFetchArrayDelegate() {

                @Override
                public void fetchSuccessWithArrayList(ArrayList orders) {
                    // An empty page sets allresults to 0. That blocks further scroll loads until
                    // callWSTrackingDeatils sets it again.
                    if (orders.isEmpty()) {
                        allresults = 0;
                    } else {
                        ArrayList<Order> tempOrders =  getOrders();
                        // Appends in place to the current orders list; setOrders then stores the
                        // same list again.
                        tempOrders.addAll(orders);
                        setOrders(tempOrders);
                        allresults = LastNumberOfResults;
                        lvglobaltrackingorders.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();
                    }
                    Log.i(getClass().getName(), "loadNextSearchResults:  Update finished");
                    setLoadingData(false);
                    Dialog.dismiss();

                }

                @Override
                public void fetchFailed() {
                    lvglobaltrackingorders.setVisibility(View.INVISIBLE);
                    setLoadingData(false);
                    Dialog.dismiss();
                    Log.i(getClass().getName(), "loadNextOrderResults:  Update failed");
                }
            },page,getSelectedSortFilter(sortFilterClick));
        }
    }


    /**
     * Restores the first-page state: page 1, 10 rows per page, and allresults 0 so the scroll
     * listener stays idle until the first page arrives.
     */
    private void resetGetOrderParams() {
        currentPage=1;
        rowsPerPage = 10;
        page = 1;
        HITS_PER_PAGE = 10;
        allresults = 0;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sets the path that the screen-view report in onCreate builds on.
        IMApplication.path = "OrderList";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty body without a call to super, so the back key is consumed and this activity stays
     * open.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sorts the orders already loaded without fetching again, then sets a new adapter so the list
     * is rebuilt from the sorted orders.
     */
    void sortOrdersBy(IMConstants.SortGlobalOrdersTracking orderBy) {

        performSort(orderBy);
        listAdapter = new GlobalTrackingOrdersListAdapter(this, this, this,isImpulseCountry);
        lvglobaltrackingorders.setAdapter(listAdapter);
    }


    /**
     * sortClick must not be null, because a switch on a null String throws NullPointerException.
     * Any other code, including "", maps to "order-date".
     */
    private String getSelectedSortFilter(String sortClick) {
        String selectedFilter = null;

        switch (sortClick) {
            case "S0":
                selectedFilter = "order-date";
                break;
            case "S1":
                selectedFilter = "invoice-number";
                break;
            case "S2":
                selectedFilter = "order-number";
                break;
            case "S3":
                selectedFilter = "order-Total";
                break;
            default:
                selectedFilter = "order-date";
                break;
        }
        return selectedFilter;
    }
    /**
     * Empties the current orders list in place and redraws the list. listAdapter must already
     * exist, which it does once onCreate has created it.
     */
    void clearTrackingOrderList() {
        orders.clear();
        listAdapter.notifyDataSetChanged();
    }
    /**
     * @param sortby the field to sort the orders by
     */
    public ArrayList<Order> performSort(IMConstants.SortGlobalOrdersTracking sortby) {

        // Passes 1 as the order argument to each comparator.
        int sortOrder = 1;

        switch (sortby) {
            case SORT_BY_DATE: {
                // Collections.sort is stable, so orders that compare equal keep their current
                // relative order. Each case sorts orders in place and returns the same list.
                Collections.sort(orders, new IMOrderUTCComparator(sortOrder));

            }
            break;
            case SORT_BY_CUSTOMER_PO: {
                Collections.sort(orders, new IMOrderCustPoComparator(sortOrder));
                for (Order order : orders) {
                    // Logs each order's customer order number after the PO sort.
                    Log.i("# ", order.getCustomerOrderNumber());
                }
            }
            break;
            case SORT_BY_ORDER_NBR: {
                Collections.sort(orders, new IMOrderNumberComparator(sortOrder));
            }
            break;
            case SORT_BY_PRICE: {
                Collections.sort(orders, new IMOrderPriceComparator(sortOrder));
                break;
            }
            // Any other constant leaves the order unchanged.
            default:
                break;
        }

        return orders;
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Order getItem(int i) {
        // Uses the index directly on orders; an index out of range throws
        // IndexOutOfBoundsException.
        return orders.get(i);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped order under the key "Order" and shows the details inside
        // TrackingGroup.group.
        final Intent intent = new Intent(this, GlobalTrackingOrderDetailsActivity.class);

        Order selectedOrder = getItem(position);
        intent.putExtra("Order", selectedOrder);
        // Starts the details activity through the group's local activity manager under the id
        // "Tracking" with FLAG_ACTIVITY_CLEAR_TOP, then swaps the group's displayed view for the
        // details window's decor view.
        View detailsView = TrackingGroup.group.getLocalActivityManager().startActivity("Tracking", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        TrackingGroup.group.replaceView(detailsView);
    }
}
