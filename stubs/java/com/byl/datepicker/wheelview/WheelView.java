/*
 * A small stand-in written for this app, because the wheel picker library it was built against
 * is not served by any package registry. It covers only what the app uses.
 */
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS rows of its adapter's texts with the current item in
 * the middle between two lines. Dragging or flinging scrolls it; it always comes to rest on an
 * item, and a tap on a row above or below the middle scrolls that row in. Scroll listeners hear
 * when the user starts scrolling and when the wheel has stopped; setCurrentItem moves it without
 * telling them. With setCyclic(true) the items repeat endlessly.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
	private boolean cyclic;
	private int scrollY; // item i is in the middle when scrollY == i * itemHeight
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFling;
	private float downY, lastY;
	private boolean dragging, scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * d);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(Math.max(1, d));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollY = normalIndex(getCurrentItem()) * itemHeight;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Adds a listener; one already added is not added twice. */
	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollListeners.contains(listener)) {
			scrollListeners.add(listener);
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The item in (or nearest to) the middle. */
	public int getCurrentItem() {
		return normalIndex(Math.round((float) scrollY / itemHeight));
	}

	/** Puts the item in the middle at once, without telling the scroll listeners. */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		scrollY = normalIndex(index) * itemHeight;
		invalidate();
	}

	/** Index wrapped into the items (cyclic) or clamped to them. */
	private int normalIndex(int index) {
		int count = count();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int clampScroll(int y) {
		if (cyclic || count() == 0) {
			return count() == 0 ? 0 : y;
		}
		return Math.max(0, Math.min((count() - 1) * itemHeight, y));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxText = 0;
		for (int i = 0; i < count(); i++) {
			CharSequence text = adapter.getItemText(i);
			if (text != null) {
				maxText = Math.max(maxText, textPaint.measureText(text.toString()));
			}
		}
		int w = (int) maxText + itemHeight / 2 + getPaddingLeft() + getPaddingRight();
		int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = count();
		if (count == 0) {
			return;
		}
		int first = (int) Math.floor((float) scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
		int last = first + VISIBLE_ITEMS + 2;
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = first; i <= last; i++) {
			if (!cyclic && (i < 0 || i >= count)) {
				continue;
			}
			CharSequence text = adapter.getItemText(normalIndex(i));
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollY;
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
			// 中间一行黑色，越远越淡
			int alpha = (int) (255 * (1f - 0.7f * distance));
			textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.BLACK
					: Color.argb(alpha, 0x66, 0x66, 0x66));
			canvas.drawText(text.toString(), centerX, y + textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downY = lastY = event.getY();
			dragging = false;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
				startScrolling();
			}
			if (dragging) {
				scrollY = clampScroll(scrollY + (int) (lastY - event.getY()));
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vy = velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFling) {
					int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
					int max = cyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
					scroller.fling(0, scrollY, 0, (int) -vy, 0, 0, min, max);
					int end = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
					scroller.setFinalY(clampScroll(end));
					postInvalidate();
				} else {
					settle();
				}
			} else if (scrolling) {
				// A tap stopped a running scroll: come to rest on the nearest item.
				settle();
			} else {
				// 点击上下的行时滚到该行
				int centerY = getHeight() / 2;
				int rows = Math.round((event.getY() - centerY) / itemHeight);
				if (rows != 0) {
					startScrolling();
					int target = clampScroll((Math.round((float) scrollY / itemHeight) + rows) * itemHeight);
					scroller.startScroll(0, scrollY, 0, target - scrollY, 300);
					postInvalidate();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && scrolling
					&& scroller.isFinished()) {
				settle();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Scrolls to the nearest item; the listeners hear of the stop once it is there. */
	private void settle() {
		int target = clampScroll(Math.round((float) scrollY / itemHeight) * itemHeight);
		if (target != scrollY) {
			scroller.startScroll(0, scrollY, 0, target - scrollY, 200);
			postInvalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			// Keeps a cyclic wheel's scroll value small.
			scrollY = getCurrentItem() * itemHeight;
			invalidate();
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollY = clampScroll(scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				settle();
			}
		}
	}
}
