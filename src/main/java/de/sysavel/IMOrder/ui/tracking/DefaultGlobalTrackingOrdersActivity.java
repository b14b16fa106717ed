/*
 * Shows a list of orders and lets the user pick a group tab, re-sort the list from a popup, open
 * an order's details, or log out. The activity is its own data source:
 * GlobalTrackingOrdersListAdapter receives this activity, which implements the data-source
 * interface through getCount and getItem, and both index the shared orders list. Sorting reorders
 * that list in place and then binds a fresh adapter so the ListView redraws in the new order.
 * Tapping a row embeds the detail screen inside TrackingGroup.group instead of opening a separate
 * window, and the back key is consumed here.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.common.IMListActivity;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;
import java.util.Collections;

public class DefaultGlobalTrackingOrdersActivity extends IMListActivity implements  IGlobalTrackingOrdersDataSource, AdapterView.OnItemClickListener {
  public Context mContext;
  /**
   * Backing list for the adapter; performSort reorders it in place, and getItem maps a ListView
   * position straight to an index in it.
   */
  private ArrayList<Order> orders = new ArrayList<Order>();
  /**
   * Name of the selected group tab; it starts as LAST10, and the three tab buttons set it to
   * LAST10, SHIPPED or HOLD.
   */
  String groupname = null;
  Button btnshipped,btnNew, btnhold, btnpopup, btnDate, btnIMnumber, btnValue, btnRespo, btnLogout;
  /**
   * Last sort chosen in the popup as a one-character code: 0 date, 1 customer PO, 2 order number,
   * 3 value. The initial 9 matches none of these, so the first popup highlights Date through the
   * else branch.
   */
  String click = "9";
  ListView lvglobaltrackingorders;
  ArrayList< TextViewDao> views = new ArrayList<TextViewDao>();
  GlobalTrackingOrdersListAdapter listAdapter = null;
  String title;
  ProgressDialog Dialog;
  public ArrayList<Order> getOrders(){
    return orders;
  }

  /**
   * Replaces the list reference, so sortOrdersBy and getItem work on whatever list was set last.
   */
  public void setOrders(ArrayList<Order> orders) {
    this.orders = orders;
  }


  @Override

  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so the inherited field already holds 0 while the base
    // class's onCreate runs.
    activityIndex =0;

    super.onCreate(savedInstanceState);
    mContext = this;
    setContentView(R.layout.global_tracking_list_orders_view);
    // LAST10 is the default group, the same value the btnNew tab selects.
    groupname = "LAST10";
    TextView headerTitle = (TextView) findViewById(R.id.header_title);
    headerTitle.setText("Orders");
    lvglobaltrackingorders = (ListView) findViewById(android.R.id.list);

    lvglobaltrackingorders.setOnItemClickListener(this);

    // The adapter gets this activity, which implements IGlobalTrackingOrdersDataSource through
    // getCount and getItem below.
    listAdapter = new GlobalTrackingOrdersListAdapter(this, this, this, false);

    lvglobaltrackingorders.setAdapter(listAdapter);

    btnshipped = (Button) findViewById(R.id.btnshipped);
    // The three group tabs form one exclusive selection: each handler sets groupname, gives its
    // own button the filled blueLight background with white text, and resets the other two to the
    // blue border with blueLight text. These handlers use btnNew and btnhold, which are assigned
    // further down; this works because clicks can only arrive after onCreate has finished.
    btnshipped.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                 groupname = "SHIPPED";
                btnNew.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnNew.setTextColor(getResources().getColor(R.color.blueLight));
                btnhold.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnhold.setTextColor(getResources().getColor(R.color.blueLight));
                btnshipped.setBackground(getResources().getDrawable(R.color.blueLight));
                btnshipped.setTextColor(getResources().getColor(R.color.white));

              }
            });

    btnNew = (Button) findViewById(R.id.btnnew);
    btnNew.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                 groupname = "LAST10";
                btnNew.setBackground(getResources().getDrawable(R.color.blueLight));
                btnNew.setTextColor(getResources().getColor(R.color.white));
                btnhold.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnhold.setTextColor(getResources().getColor(R.color.blueLight));
                btnshipped.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnshipped.setTextColor(getResources().getColor(R.color.blueLight));
              }
            });

    btnhold = (Button) findViewById(R.id.btnhold);
    btnhold.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                 groupname = "HOLD";
                btnhold.setBackground(getResources().getDrawable(R.color.blueLight));
                btnhold.setTextColor(getResources().getColor(R.color.white));
                btnshipped.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnshipped.setTextColor(getResources().getColor(R.color.blueLight));
                btnNew.setBackground(getResources().getDrawable(R.drawable.border_blue));
                btnNew.setTextColor(getResources().getColor(R.color.blueLight));
              }
            });

    btnpopup = (Button) findViewById(R.id.btnpopup);
    // The sort popup is built anew on each click, and btnDate, btnRespo, btnIMnumber and btnValue
    // are rebound to its buttons, so those fields always point at the most recently opened popup.
    btnpopup.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.popuplastorders, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // A background drawable is set so that the outside-touch setting above can dismiss
                // the popup when the user taps elsewhere.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                btnDate = (Button) popupView.findViewById(R.id.ppdate);
                btnRespo = (Button) popupView.findViewById(R.id.pprespo);
                btnIMnumber = (Button) popupView.findViewById(R.id.ppimnumber);
                btnValue = (Button) popupView.findViewById(R.id.ppvalue);
                // Highlights the button that matches click with btnclicked and makes the other
                // three transparent. For example, after Value was chosen click is 3, so the next
                // popup opens with Value highlighted.
                if (click.contains("0")) {
                  btnDate.setBackgroundResource(R.drawable.btnclicked);
                  btnRespo.setBackgroundResource(R.color.transparent);
                  btnIMnumber.setBackgroundResource(R.color.transparent);
                  btnValue.setBackgroundResource(R.color.transparent);

                } else if (click.contains("1")) {
                  btnRespo.setBackgroundResource(R.drawable.btnclicked);
                  btnDate.setBackgroundResource(R.color.transparent);

                  btnIMnumber.setBackgroundResource(R.color.transparent);
                  btnValue.setBackgroundResource(R.color.transparent);
                } else if (click.contains("2")) {
                  btnIMnumber.setBackgroundResource(R.drawable.btnclicked);
                  btnDate.setBackgroundResource(R.color.transparent);
                  btnRespo.setBackgroundResource(R.color.transparent);

                  btnValue.setBackgroundResource(R.color.transparent);
                } else if (click.contains("3")) {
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
                // Each option stores its code in click before sorting and then closes the popup.
                btnDate.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View v) {
                                               click = "0";
                                               sortOrdersBy(IMConstants.SortGlobalOrdersTracking.SORT_BY_DATE);
                                               popupWindow.dismiss();
                                             }
                                           }
                );
                btnRespo.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {
                                                click = "1";
                                                sortOrdersBy(IMConstants.SortGlobalOrdersTracking.SORT_BY_CUSTOMER_PO);
                                                popupWindow.dismiss();
                                              }
                                            }
                );
                btnIMnumber.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                   click = "2";
                                                   sortOrdersBy(IMConstants.SortGlobalOrdersTracking.SORT_BY_ORDER_NBR);
                                                   popupWindow.dismiss();
                                                 }
                                               }
                );
                btnValue.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {
                                                click = "3";
                                                sortOrdersBy(IMConstants.SortGlobalOrdersTracking.SORT_BY_PRICE);
                                                popupWindow.dismiss();
                                              }
                                            }
                );

                // Anchors the popup below btnpopup, shifted 10 pixels left and 10 pixels down.
                popupWindow.showAsDropDown(btnpopup, -10, 10);
              }
            });

    btnLogout = (Button) findViewById(R.id.btnlogout);
    btnLogout.setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                // The user is logged out on the shared service before the login screen is shown;
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // GlobalLoginActivity in the task.
                IMService.sharedInstance().getUser().logout();
                Intent i = new Intent(DefaultGlobalTrackingOrdersActivity.this, GlobalLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
              }
            });



    // onResume runs after onCreate, so IMApplication.path here still holds the value set by the
    // previous screen. For example, if the last screen to resume set OrderTracking, the reported
    // path is OrderTracking/OrderList.
    WBCallManager.SendOnScreenView(IMApplication.path+"/OrderList", "Order List", "view", null, "Tracking");
  }
  @Override
  protected void onResume() {
    super.onResume();
    // This value becomes the prefix of the next screen's analytics path, in the same way onCreate
    // above uses the previous one.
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

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }
  /**
   * Sorts in place, then installs a new adapter rather than notifying the old one, so the ListView
   * rebuilds every row from the reordered list.
   */
  void sortOrdersBy(IMConstants.SortGlobalOrdersTracking orderBy) {
    performSort(orderBy);
    listAdapter = new GlobalTrackingOrdersListAdapter(this, this,this, false);
    lvglobaltrackingorders.setAdapter(listAdapter);

  }
  public ArrayList<Order> performSort(IMConstants.SortGlobalOrdersTracking sortby) {
    // sortOrder times -1 gives 1, and that is the value each comparator receives; how 1 maps to a
    // direction is decided inside the comparators.
    int sortOrder = -1;
    // An enum value outside the four cases leaves the list unchanged, and the same list object is
    // returned in every case.
    switch (sortby) {
      case SORT_BY_DATE: {
        Collections.sort(orders, new IMOrderUTCComparator(sortOrder * -1));
        break;
      }

      case SORT_BY_CUSTOMER_PO: {
        Collections.sort(orders, new IMOrderCustPoComparator(sortOrder * -1));
        // Writes each customer order number to the log in the new sort order.
        for (Order order : orders) {
          Log.i ("# ", order.getCustomerOrderNumber());
        }
        break;
      }

      case SORT_BY_ORDER_NBR: {
        Collections.sort(orders, new IMOrderNumberComparator(sortOrder * -1));
        break;
      }

      case SORT_BY_PRICE: {
        Collections.sort(orders, new IMOrderPriceComparator(sortOrder * -1));
        break;
      }
    }
    return orders;
  }
  public int getCount() {
    return orders.size();
  }

  /**
   * Indexes orders directly, so i must lie between 0 and getCount() - 1 or the list throws.
   */
  public Order getItem(int i) {
    return orders.get(i);
  }

  //  AdapterView methods
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    //  position is zero-based
    Intent intent = new Intent(this, GlobalTrackingOrderDetailsActivity.class);

    // The row position maps straight to the list index, so the order in the tapped row is the one
    // passed to the detail screen under the key Order.
    Order selectedOrder = getItem(position);
    intent.putExtra("Order", selectedOrder);
    
    // The detail activity runs inside TrackingGroup.group's local activity manager under the id
    // Tracking, and its window's decor view is swapped in as the group's content;
    // TrackingGroup.group must already be set or this line fails.
    view = TrackingGroup.group.
      getLocalActivityManager().
      startActivity("Tracking",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).
      getDecorView();
    TrackingGroup.group.replaceView(view);
  }
  /**
   * Left empty, so the back key is consumed here and the activity is not finished.
   */
  public void onBackPressed() {
  }
}
