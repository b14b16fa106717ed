/*
 * ImageView subclass that adds no behavior; its three constructors only forward to the matching
 * ImageView constructors, so it can be inflated from XML or created in code.
 */
package de.sysavel.IMOrder.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IMImageView extends ImageView
	{
		public IMImageView(Context context, AttributeSet attrs, int defStyle) 
		{
			super(context, attrs, defStyle);
		}

		public IMImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public IMImageView(Context context) 
		{
			super(context);
		}

	}
