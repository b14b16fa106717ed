/*
 * Runnable that completes a flip between two views: it hides the view now shown, reveals and
 * focuses the other, and starts a 500 ms decelerating Flip3dAnimation on the revealed view,
 * pivoting on the center of view1.
 */
package de.sysavel.IMOrder.ui.helper;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SwapViews implements Runnable
    {
        private boolean mIsFirstView;
        View view1;
        View view2;

        public SwapViews(boolean isFirstView, View view1, View view2) {
            mIsFirstView = isFirstView;
            this.view1 = view1;
            this.view2 = view2;
        }

        public void run() 
        {
            final float centerX = view1.getWidth() / 2.0f;
            final float centerY = view1.getHeight() / 2.0f;
            Flip3dAnimation rotation;

            // True means view1 is being replaced; the animation on the incoming view starts from
            // -90 in that case and from 90 otherwise, both ending at 0.
            if (mIsFirstView) 
            {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view2.requestFocus();

                rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
            } 
            else 
            {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view1.requestFocus();

                rotation = new Flip3dAnimation(90, 0, centerX, centerY);
            }

            rotation.setDuration(500);
            // Fill-after keeps the final transform applied once the animation ends.
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            if (mIsFirstView) 
            {
            	view2.startAnimation(rotation);
            } 
            else 
            {
            	view1.startAnimation(rotation);
            }
        }
    }
