package de.sysavel.AppTour;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for an InfinitePagerAdapter. Setting such an adapter starts in the middle of its
 * pages on a copy of the first real page, so the user can page either way from the start.
 */
public class InfiniteViewPager extends ViewPager {

	/**
	 * Told about a tap on the current page, with that page's real position.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
			if (realCount > 0) {
				int middle = adapter.getCount() / 2;
				setCurrentItem(middle - middle % realCount, false);
			}
		}
	}
}
