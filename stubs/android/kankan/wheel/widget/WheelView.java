// A small stand-in for the outside kankan wheel library, written for this project.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Vertical picker showing the visible-items count of the adapter's items with the current item
 * in the middle, highlighted. Tapping an item or dragging the wheel makes another item current.
 * Item views are built at the next measure pass, so an adapter may still change its data after
 * setViewAdapter as long as it does so before the wheel is laid out.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int foregroundResource = 0;
	private boolean itemsDirty = true;

	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final int touchSlop;
	private float lastTouchY;
	private boolean scrolling = false;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is wrapped round on a cyclic wheel and ignored otherwise. A
	 * change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidateWheel(false);
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		invalidateWheel(false);
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidateWheel(false);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foregroundResource = resource;
		invalidateWheel(false);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Rebuilds the item views at the next layout. Item views are never reused, so the flag only
	 * exists for the callers.
	 */
	public void invalidateWheel(boolean clearCaches) {
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemsDirty) {
			buildItems();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Puts visibleItems rows around the current item. Rows past the ends of a non-cyclic wheel
	 * keep their height but stay invisible.
	 */
	private void buildItems() {
		itemsDirty = false;
		removeAllViewsInLayout();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - half + row;
			boolean inRange = index >= 0 && index < count;
			if (!inRange && cyclic) {
				index = ((index % count) + count) % count;
				inRange = true;
			}
			View item = viewAdapter.getItem(inRange ? index : 0, null, this);
			if (item == null) {
				continue;
			}
			if (!inRange) {
				item.setVisibility(INVISIBLE);
			} else {
				final int itemIndex = index;
				item.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						scrollToItem(itemIndex);
					}
				});
				if (index == currentItem && row == half) {
					item.setSelected(true);
					if (foregroundResource != 0) {
						item.setBackgroundResource(foregroundResource);
					}
				}
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addViewInLayout(item, -1, params, true);
		}
	}

	/**
	 * What a tap on an item does: a short scroll that ends on that item.
	 */
	private void scrollToItem(int index) {
		notifyScrollingStarted();
		setCurrentItem(index);
		notifyScrollingFinished();
	}

	private void notifyScrollingStarted() {
		scrolling = true;
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		scrolling = false;
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private int getItemHeight() {
		View first = getChildCount() > 0 ? getChildAt(0) : null;
		if (first != null && first.getHeight() > 0) {
			return first.getHeight();
		}
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps go to the item views; a drag beyond the touch slop is taken over by the wheel.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getY() - lastTouchY) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE: {
			// Every item height moved steps one item: moving the finger up brings the next items.
			int step = getItemHeight();
			float dy = ev.getY() - lastTouchY;
			while (Math.abs(dy) >= step) {
				if (!scrolling) {
					notifyScrollingStarted();
				}
				setCurrentItem(currentItem + (dy < 0 ? 1 : -1));
				lastTouchY += dy < 0 ? -step : step;
				dy = ev.getY() - lastTouchY;
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				notifyScrollingFinished();
			}
			return true;
		default:
			return true;
		}
	}
}
