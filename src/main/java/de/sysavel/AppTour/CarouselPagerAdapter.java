/*
 * Builds one ImageView page per drawable resource id and hands taps to an optional listener. Pages
 * are created on demand in instantiateItem and added to the container, then removed again in
 * destroyItem. The view itself is the page key, and isViewFromObject compares it by identity.
 */
package de.sysavel.AppTour;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One full-size image page per drawable. A tap on a page goes to the item click listener with
 * the page's index in the drawables.
 */
public class CarouselPagerAdapter extends PagerAdapter {

	private final Context context;
	private final int[] drawables;
	/**
	 * Null until setOnItemClickListener is called. The click handler reads it at tap time, so a
	 * listener set after the pages exist still gets their taps.
	 */
	private InfiniteViewPager.OnItemClickListener onItemClickListener;

	public CarouselPagerAdapter(Context context, int[] drawables) {
		this.context = context;
		this.drawables = drawables;
	}

	public void setOnItemClickListener(InfiniteViewPager.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(drawables[position]);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
