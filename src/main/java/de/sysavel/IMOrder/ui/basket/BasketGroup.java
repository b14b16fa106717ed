/*
 * Hosts the basket screens inside one ActivityGroup by swapping the group's content view between
 * the decor views of child activities. replaceView pushes views onto a history list, and the back
 * methods pop them. After a pop, the back methods call onContentChanged on the activity that owns
 * the newly shown view, so that activity can refresh. The static group field lets child activities
 * reach the running instance. onCreate must run before any child uses it, because it sets that
 * field and pushes the root GlobalBasketActivity view.
 */
package de.sysavel.IMOrder.ui.basket;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.sysavel.IMOrder.ui.checkout.GlobalCheckoutStartActivity;

import java.util.ArrayList;

public class BasketGroup extends ActivityGroup {
  
  /**
   * Set in onCreate to the most recently created instance.
   */
  public static BasketGroup group;
  final String TAG="BasketGroup";
  /**
   * Notified once by onAddressResult and then cleared.
   */
  private GlobalCheckoutStartActivity checkoutActivity;
    // Keep this as history stack that hold the views of each screen
  private ArrayList<View> history;  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // The activity is being created.
      super.onCreate(savedInstanceState);
      history = new ArrayList<View>();
      group = this;
      //Start the root activity within the group and get its view
      View view = getLocalActivityManager().startActivity("Basket",
              new Intent(this, GlobalBasketActivity.class)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
              .getDecorView();      
      // Replace the view of this ActivityGroup
      replaceView(view);
 
      Log.i(TAG, "view"+view);
  }
  
  /**
   * keep the view in history stack and replace the view in the group.
   */
  public void replaceView(View v) {
      // Keep the view in stack       
      history.add(v);
      // Replace current view
      setContentView(v);
  }
  
  public void backfinish() {
      System.out.println("onbackfinisshed");
  }
  
  public void setCheckoutActivity(GlobalCheckoutStartActivity checkoutActivity) {
	  this.checkoutActivity = checkoutActivity;
  }
  public void onAddressResult()
  {
	  // Pops the top view and shows the one below it. Assumes the history holds at least two
	  // entries.
	  history.remove(history.size()-1);
	  setContentView(history.get(history.size()-1));
	  System.out.println("history size"+history.size());
      System.out.println("1");
      if (checkoutActivity != null) {
    	  checkoutActivity.onContentChanged();
    	  checkoutActivity = null;
      }
  }
  public void back() {
      try {
          
          // Never pops the root view; with a single entry it only asks the root activity to
          // refresh. The owning activity is found through the context of the view's content frame.
          if (history.size() > 1) {
              history.remove(history.size() - 1);
              setContentView(history.get(history.size() - 1));
              System.out.println("history size"+history.size());
              System.out.println("1");
              
              View view = history.get(history.size() - 1);
              Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
              act.onContentChanged();
              
              
          } else {
              View view = history.get(history.size() - 1);
              Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
              act.onContentChanged();
              System.out.println("2");
          }
      } catch (Exception e) {
          System.out.println("exp1");
          e.printStackTrace();
      }
  }
  
  public void backfirstactivity() {
      try {
          
          // Keeps the first two views. Pops only when more than two remain; otherwise it refreshes
          // the top activity.
          if (history.size() > 2) {
        	  System.out.println("history sizebefore"+history.size());
              history.remove(history.size() - 1);
              setContentView(history.get(history.size() - 1));
              System.out.println("history sizeafter"+history.size());
              System.out.println("5");
          } else {
              View view = history.get(history.size() - 1);
              Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
              act.onContentChanged();
              System.out.println("6");
          }
      } catch (Exception e) {
          System.out.println("exp1");
          e.printStackTrace();
      }
  }
  
  public void back(int flag) {
      try {
          
          // Unlike back(), this pops even when only one view is left. Exceptions in either branch
          // are caught and printed.
          if (history.size() > 0) {
              history.remove(history.size() - 1);
              setContentView(history.get(history.size() - 1));
              System.out.println("3");
              
              View view = history.get(history.size() - 1);
              Activity act = (Activity) view.findViewById(android.R.id.content).getContext();
              act.onContentChanged();
              
              
          } else {
              System.out.println("4");
              this.finish();              
          }
      } catch (Exception e) {
          System.out.println("exp2");
          e.printStackTrace();
      }
  }
  

  @Override
  public void onBackPressed() 
  {
	  System.out.println("5");
      // go back within the group unless an input id is set
	  // While an input id is set on GlobalBasketActivity, the back key does nothing here.
	  if(GlobalBasketActivity.InputID1!=null){
		  System.out.println("insude value");
      }
	  else{
	  System.out.println("outside value");
      // Goes back through the static instance rather than through this.
      group.back();
	  }
  }
}
