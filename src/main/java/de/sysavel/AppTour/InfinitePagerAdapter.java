package de.sysavel.AppTour;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of the wrapped adapter many times, so the pager seems to go round endlessly.
 * Position p shows the wrapped page p % getRealCount().
 */
public class InfinitePagerAdapter extends PagerAdapter {

	/**
	 * How many times the wrapped pages are repeated; large enough that nobody reaches an end.
	 */
	private static final int LOOPS = 1000;

	private final PagerAdapter adapter;
	private boolean oneItemMode = false;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * A wrapped adapter with a single page then stays a single page instead of repeating it.
	 */
	public void setOneItemMode() {
		oneItemMode = true;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		int realCount = getRealCount();
		if (realCount == 0 || (oneItemMode && realCount == 1)) {
			return realCount;
		}
		return realCount * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}
}
