/*
 * LinearLayout that paints a vertical gradient background on every draw, then lets the normal
 * layout drawing add the children on top.
 */
package de.sysavel.IMOrder.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentToolBar extends LinearLayout
	{
		public TransparentToolBar(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
		}

		public TransparentToolBar(Context context) 
		{
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas)
			{
				// Declare the paint.
			    Paint mPaint = new Paint();

			    // Get the desired height.
			    final int height = getHeight();

			    // The gradient runs from top to bottom over the current height, so it stretches to
			    // whatever size the bar has at draw time.
			    Shader mShader = new LinearGradient(0, 0, 0, height,
			                                  0xFF424242,
			                                  0xFF000000,
			                                  Shader.TileMode.MIRROR);

			    //for transparent
			    mPaint.setShader(mShader);
			    // An alpha of 180 out of 255 makes the gradient partly see-through.
			    mPaint.setAlpha(180);

			    // Fill the canvas with the styled Paint.
			    canvas.drawPaint(mPaint);

			    super.dispatchDraw(canvas);
			}
	}
