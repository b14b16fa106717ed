/*
 * Pager adapter that reports totalPage pages and builds a new tour screen fragment for each
 * requested position.
 */
package de.sysavel.AppTour;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/*
 * This class is created for AppTour ViewPagerAdapter
 */

public class AppTourViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Public and static, so any change affects what getCount reports for every adapter.
	 */
	public static int totalPage = 4;

	private Context _context;

	public AppTourViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = new Fragment();
		// With totalPage 4, positions 0 to 3 become cases 1 to 4 and yield ScreenTwo through
		// ScreenFive; any other position returns the plain Fragment created first.
		switch (position + 1) {
		case 0:
			f = AppTourScreenOne.newInstance(_context);
			break;
		case 1:
			f = AppTourScreenTwo.newInstance(_context);
			break;
		case 2:
			f = AppTourScreenThree.newInstance(_context);
			break;
		case 3:
			f = AppTourScreenFour.newInstance(_context);
			break;
		case 4:
			f = AppTourScreenFive.newInstance(_context);
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return totalPage;
	}

}
