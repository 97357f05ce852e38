/*
 * A small stand-in written for this app, because the swipe library it was built against is not
 * served by any package registry. It covers only what the app uses.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.example.cloudmall_evm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that swipes open horizontally. The first child is the bottom view (for example a delete
 * button), the last child the surface that covers it. Dragging the surface sideways reveals the
 * bottom view; released past half of the bottom view's width (or flung) it opens, otherwise it
 * closes. A tap on the open row closes it; a tap on the closed row clicks the surface, or, inside
 * an AdapterView, performs that list's item click for the row.
 * Layout attributes (R.styleable.SwipeLayout_yggc_evm): drag_edge_yggc_evm (0 left, otherwise
 * right, the default: the bottom view sits at the right and is revealed by a swipe to the left);
 * show_mode_yggc_evm (0 lay_down: the bottom view stays put under the surface; otherwise
 * pull_out, the default: it is pulled in beside the surface).
 */
public class SwipeLayout_yggc extends FrameLayout {

	public interface SwipeListener {
		void onOpen(SwipeLayout_yggc layout);

		void onClose(SwipeLayout_yggc layout);
	}

	public interface DoubleClickListener {
		/** surface is true when the double tap was on the surface view. */
		void onDoubleClick(SwipeLayout_yggc layout, boolean surface);
	}

	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private DoubleClickListener doubleClickListener;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final int touchSlop, minFling;
	private VelocityTracker velocityTracker;
	private boolean dragFromLeft;
	private boolean pullOut = true;
	private int offset; // surface left edge; 0 when closed
	private boolean open, dragging;
	private float downX, downY, lastX;

	public SwipeLayout_yggc(Context context) {
		this(context, null);
	}

	public SwipeLayout_yggc(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout_yggc_evm);
			dragFromLeft = a.getInt(R.styleable.SwipeLayout_yggc_evm_drag_edge_yggc_evm, 1) == 0;
			pullOut = a.getInt(R.styleable.SwipeLayout_yggc_evm_show_mode_yggc_evm, 1) != 0;
			a.recycle();
		}
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					View surface = getSurfaceView();
					boolean onSurface = surface != null && e.getX() >= surface.getLeft()
							&& e.getX() < surface.getRight();
					doubleClickListener.onDoubleClick(SwipeLayout_yggc.this, onSurface);
				}
				return true;
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	private View getSurfaceView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	/** How far the surface moves when open, signed: negative when it opens to the left. */
	private int openOffset() {
		View bottom = getBottomView();
		int w = bottom == null ? 0 : bottom.getMeasuredWidth();
		return dragFromLeft ? w : -w;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (scroller.isFinished() && !dragging) {
			offset = open ? openOffset() : 0;
		}
		placeChildren();
	}

	/** Puts the surface at the current offset and the bottom view at its edge. */
	private void placeChildren() {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (surface == null) {
			return;
		}
		surface.offsetLeftAndRight(getPaddingLeft() + offset - surface.getLeft());
		int bw = bottom.getMeasuredWidth();
		int bottomLeft;
		if (dragFromLeft) {
			bottomLeft = pullOut ? surface.getLeft() - bw : getPaddingLeft();
		} else {
			bottomLeft = pullOut ? surface.getRight() : getWidth() - getPaddingRight() - bw;
		}
		bottom.offsetLeftAndRight(bottomLeft - bottom.getLeft());
		invalidate();
	}

	private void setOffset(int value) {
		int openAt = openOffset();
		offset = Math.max(Math.min(0, openAt), Math.min(Math.max(0, openAt), value));
		placeChildren();
	}

	/** Opens the row, animated or at once. */
	public void open(boolean smooth) {
		moveTo(openOffset(), smooth);
	}

	/** Closes the row, animated or at once. */
	public void close(boolean smooth) {
		moveTo(0, smooth);
	}

	private void moveTo(int target, boolean smooth) {
		scroller.forceFinished(true);
		if (smooth && getWidth() > 0) {
			scroller.startScroll(offset, 0, target - offset, 0, 250);
			postInvalidate();
		} else {
			setOffset(target);
			settled();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			postInvalidate();
			if (scroller.isFinished()) {
				settled();
			}
		}
	}

	/** Tells the listeners when the row has come to rest in the other state. */
	private void settled() {
		boolean nowOpen = offset != 0 && offset == openOffset();
		if (nowOpen != open) {
			open = nowOpen;
			for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
				if (open) {
					l.onOpen(this);
				} else {
					l.onClose(this);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getSurfaceView() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			scroller.forceFinished(true);
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		default:
			return false;
		}
	}

	private boolean checkDragStart(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		if (!dragging && dx > touchSlop && dx > dy) {
			dragging = true;
			lastX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				// 横向拖动时不让列表或ScrollView拦截
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getSurfaceView() == null) {
			return super.onTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkDragStart(ev)) {
				setOffset(offset + (int) (ev.getX() - lastX));
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				int target = openOffset();
				boolean toOpen;
				if (Math.abs(vx) > minFling * 4) {
					toOpen = (vx > 0) == (target > 0);
				} else {
					toOpen = Math.abs(offset) > Math.abs(target) / 2;
				}
				moveTo(toOpen ? target : 0, true);
			} else if (Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop) {
				if (offset != 0) {
					close(true);
				} else {
					clickRow();
				}
			}
			dragging = false;
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging || offset != 0) {
				moveTo(Math.abs(offset) > Math.abs(openOffset()) / 2 ? openOffset() : 0, true);
			}
			dragging = false;
			recycleTracker();
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** A tap on the closed row: the surface's own click, or the enclosing list's item click. */
	private void clickRow() {
		View surface = getSurfaceView();
		if (surface.hasOnClickListeners()) {
			surface.performClick();
			return;
		}
		if (hasOnClickListeners()) {
			performClick();
			return;
		}
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View) {
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(this);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			row = (View) parent;
			parent = parent.getParent();
		}
	}
}
