/*
 * Lays out one view per adapter item from left to right and scrolls them horizontally by drag and
 * fling, always kept between 0 and maxScrollX. An adapter change only sets dataChanged. The next
 * measure pass, or the layout pass if measure was skipped, rebuilds every child from the adapter.
 * onLayout then places the children and recomputes maxScrollX, which scrollTo, the fling and
 * setSelection all respect. A gesture is split between onInterceptTouchEvent, which records the
 * down point and decides when a horizontal drag begins, and onTouchEvent, which scrolls, flings,
 * or turns a release without a drag into an item click.
 */
package com.example.evm.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * List whose rows (one view per adapter item) stand side by side and scroll horizontally with drag
 * and fling. A tap on a row calls the OnItemClickListener. Rows are created for every item, so it
 * suits short lists. setPager names an enclosing ViewPager that must not take the swipe while
 * this list can still scroll.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first measure pass builds the children.
	 */
	private boolean dataChanged = true;
	/**
	 * How far the content can scroll: the children's total width plus both horizontal paddings,
	 * minus the view's width, and never below 0. Set only by onLayout.
	 */
	private int maxScrollX;
	private ViewPager pager;
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFling, maxFling;
	private float downX, downY, lastX;
	private boolean dragging;

	/**
	 * An invalidated data set is handled exactly like a changed one: the rows are rebuilt on the
	 * next layout.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	/** The ViewPager around this list; it is kept from intercepting while this list can scroll. */
	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Any running fling is stopped and the list returns to its start before the new rows are
		// built.
		scroller.forceFinished(true);
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// Brings the child's left edge to the left padding; near the end the scroll stops at
			// maxScrollX instead.
			scrollTo(Math.min(maxScrollX, getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	private void rebuildChildren() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each item gets a new view (no convertView), so child index i is always adapter
			// position i.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Adding the views this way requests no new layout, which matters because this runs
			// inside onMeasure.
			addViewInLayout(child, -1, lp, true);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			rebuildChildren();
		}
		int vPad = getPaddingTop() + getPaddingBottom();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int lpHeight = child.getLayoutParams().height;
			// A wrap-content child in an exactly sized list may be at most as tall as the list
			// minus its padding. For example, 200 px with 20 px of padding gives AT_MOST 180.
			int childHeightSpec = lpHeight == ViewGroup.LayoutParams.WRAP_CONTENT
					&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
					? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - vPad,
							MeasureSpec.AT_MOST)
					: getChildMeasureSpec(heightMeasureSpec, vPad, lpHeight);
			int lpWidth = child.getLayoutParams().width;
			// Only a positive fixed width is enforced; wrap and match-parent widths are measured
			// unbounded, so a child takes its natural width.
			child.measure(lpWidth > 0 ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
					: childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + vPad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The layout is measured again at its current size, so that the rebuilt children have
		// measured sizes before they are placed.
		if (dataChanged) {
			// The data changed after the last measure pass.
			onMeasure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three 120 px children with 10 px padding on each side in a 300 px view: x
		// ends at 370, and 370 + 10 - 300 gives 80.
		maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		if (getScrollX() > maxScrollX) {
			scrollTo(maxScrollX, 0);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// The vertical offset is ignored, and every scroll, including scrollBy and the fling
		// steps, is clamped to 0..maxScrollX.
		super.scrollTo(Math.max(0, Math.min(maxScrollX, x)), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch during a running fling catches the list: the fling stops and the gesture
			// counts as a drag from the start.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			if (pager != null && maxScrollX > 0) {
				pager.requestDisallowInterceptTouchEvent(true);
			}
			return dragging;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		// A drag begins only after the finger passes the touch slop and moves more sideways than
		// up or down.
		if (!dragging && dx > touchSlop && dx > dy) {
			dragging = true;
			// Restarting from the current point keeps the slop distance from causing a jump.
			lastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent has already recorded the down point.
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev)) {
				// A finger moving left gives a positive delta, so the content follows the finger.
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				float vx = velocityTracker.getXVelocity();
				if (Math.abs(vx) > minFling) {
					// The velocity is negated because scroll offset grows opposite to finger
					// movement; the fling bounds match the scroll range.
					scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScrollX, 0, 0);
					postInvalidate();
				}
			} else {
				// A release without a drag is a tap; the scroll offset turns the touch point into
				// the children's content coordinates.
				performClickAt(ev.getX() + getScrollX(), ev.getY());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Every event is consumed so that this view receives the rest of the gesture.
		return true;
	}

	private void performClickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// A tap on padding, or below a shorter child, matches no child and does nothing.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
