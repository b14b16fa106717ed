/*
 * Animation listener that, when its animation ends, hands off to SwapViews, passing along the flag
 * and both views it was built with.
 */
package de.sysavel.IMOrder.ui.helper;

import android.view.View;
import android.view.animation.Animation;

public final class DisplayNextView implements Animation.AnimationListener
    {
	    private boolean mCurrentView;
	    View view1;
	    View view2;

	    public DisplayNextView(boolean currentView,View view1, View view2) 
	    {
	        mCurrentView = currentView;
	        this.view1 = view1;
	        this.view2 = view2;
	    }

	    public void onAnimationStart(Animation animation) 
	    {    }

	    public void onAnimationEnd(Animation animation) 
	    {
	        // Posting the swap defers it until after this callback returns, instead of changing
	        // the views inside the animation's own end handler.
	        view1.post(new SwapViews(mCurrentView,view1,view2));
	    }

	    public void onAnimationRepeat(Animation animation) 
	    {    }
    }
