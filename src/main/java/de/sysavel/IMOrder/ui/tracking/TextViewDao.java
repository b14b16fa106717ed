/*
 * Pairs a TextView with an ImageButton so both can be passed around and swapped as one object; it
 * holds only the references.
 */
package de.sysavel.IMOrder.ui.tracking;

import android.widget.ImageButton;
import android.widget.TextView;

public class TextViewDao
{
	private TextView tv = null;
	private ImageButton ib = null;
	
	public TextViewDao( TextView tv, ImageButton ib )
	{
		super();
		this.tv = tv;
		this.ib = ib;
	}
	public TextView getTv()
	{
		return tv;
	}
	public void setTv( TextView tv )
	{
		this.tv = tv;
	}
	public ImageButton getIb()
	{
		return ib;
	}
	public void setIb( ImageButton ib )
	{
		this.ib = ib;
	}
}
