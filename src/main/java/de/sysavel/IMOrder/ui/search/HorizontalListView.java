package de.sysavel.IMOrder.ui.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal wheel of the adapter's views, laid out side by side. The selected item is the one
 * at the left edge: tapping an item, dragging the row or scrollTo/scrollToIndex selects an item,
 * scrolls it to the left edge and reports it to the item-selected listener. A long press reports
 * the pressed item's view, with the selected position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int selectedPosition = INVALID_POSITION;
	/**
	 * Horizontal distance the row is scrolled by; the child at this x is the selected one.
	 */
	private int offsetX = 0;
	private boolean dataChanged = true;

	private final int touchSlop;
	private float lastTouchX;
	private boolean dragging = false;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		offsetX = 0;
		selectedPosition = (adapter != null && adapter.getCount() > 0) ? 0 : INVALID_POSITION;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getItemView(selectedPosition);
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public void setSelection(int position) {
		scrollToIndex(position);
	}

	/**
	 * Scrolls the row to x and selects the item found there.
	 */
	public void scrollTo(int x) {
		ensureChildren();
		int count = getChildCount();
		if (count == 0) {
			offsetX = 0;
			requestLayout();
			return;
		}
		int position = 0;
		while (position < count - 1 && Math.max(0, x) >= startOf(position + 1)) {
			position++;
		}
		scrollToIndex(position);
	}

	/**
	 * Scrolls the item at index to the left edge and selects it.
	 */
	public void scrollToIndex(int index) {
		ensureChildren();
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		offsetX = startOf(index);
		select(index);
	}

	/**
	 * A tap on an item (or a test calling this) selects the item before the click is reported.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		scrollToIndex(position);
		return super.performItemClick(view, position, id);
	}

	private View getItemView(int position) {
		return (position >= 0 && position < getChildCount()) ? getChildAt(position) : null;
	}

	/**
	 * Distance of the item's left edge from the first item's left edge.
	 */
	private int startOf(int position) {
		int x = 0;
		for (int i = 0; i < position; i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		return x;
	}

	private void select(int position) {
		selectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		requestLayout();
		invalidate();
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			listener.onItemSelected(this, getItemView(position), position, adapter.getItemId(position));
		}
	}

	/**
	 * Children are rebuilt lazily; this lets scrollToIndex and scrollTo work on a wheel that has
	 * not been measured since the data changed.
	 */
	private void ensureChildren() {
		if (dataChanged) {
			rebuildChildren();
		}
	}

	private void rebuildChildren() {
		dataChanged = false;
		removeAllViewsInLayout();
		int count = adapter != null ? adapter.getCount() : 0;
		if (selectedPosition >= count) {
			selectedPosition = count > 0 ? 0 : INVALID_POSITION;
			offsetX = 0;
		}
		for (int i = 0; i < count; i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			child.setSelected(i == selectedPosition);
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					OnItemLongClickListener listener = getOnItemLongClickListener();
					int selected = selectedPosition;
					long id = selected != INVALID_POSITION ? adapter.getItemId(selected) : 0;
					return listener != null && listener.onItemLongClick(HorizontalListView.this, v, selected, id);
				}
			});
			addViewInLayout(child, -1, params, true);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	private void measureItem(View child, int heightSpec) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		maxHeight += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			rebuildChildren();
		}
		layoutChildren();
	}

	private void layoutChildren() {
		int x = getPaddingLeft() - offsetX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, y, x + width, y + child.getMeasuredHeight());
			x += width;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps go to the item views; a sideways drag beyond the touch slop moves the row.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getX() - lastTouchX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			offsetX = Math.max(0, offsetX - (int) (ev.getX() - lastTouchX));
			lastTouchX = ev.getX();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				scrollTo(offsetX);
			}
			return true;
		default:
			return true;
		}
	}
}
