/*
 * Draws one dot per real page of an attached ViewPager, filling the current page's dot and
 * outlining the rest. setViewPager stores the pager and registers this view as its listener.
 * Measuring and drawing then read the page count through getRealCount, which unwraps an
 * InfinitePagerAdapter, and each page selection triggers a redraw. All sizes derive from a 4 dp
 * radius.
 */
package de.sysavel.AppTour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per real page of the pager's adapter, with the current page's dot filled.
 * It listens to the pager's page changes, so it takes the pager's one page change listener.
 */
public class InfiniteCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public InfiniteCirclePageIndicator(Context context) {
		this(context, null);
	}

	public InfiniteCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a density of 2 this is 8 px, which gives 24 px between dot centres and a stroke of
		// about 2.7 px.
		radius = 4 * getResources().getDisplayMetrics().density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 3);
		strokePaint.setColor(Color.LTGRAY);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	private int getRealCount() {
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof InfinitePagerAdapter) {
			return ((InfinitePagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes three radii, plus one radius of margin, so 5 pages at radius 8 ask for
		// 5*24+8 = 128 px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getRealCount() * radius * 3 + radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 3);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getRealCount();
		if (count == 0) {
			return;
		}
		// The modulo maps a looped pager position to its dot, so position 2503 with 5 real pages
		// lights dot 3.
		int current = viewPager.getCurrentItem() % count;
		float spacing = radius * 3;
		// Centres the row: 5 dots spaced 24 px in a 200 px view start at (200 - 96) / 2 = 52.
		float left = (getWidth() - (count - 1) * spacing) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, i == current ? fillPaint : strokePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
