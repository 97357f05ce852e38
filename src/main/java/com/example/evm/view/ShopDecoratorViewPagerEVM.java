package com.example.evm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Image pager nested inside another pager (and a vertical scroll view). It keeps horizontal swipes
 * for itself, except past its first or last page, where the outer pager gets them; vertical
 * swipes are left to the scrolling parents.
 */
public class ShopDecoratorViewPagerEVM extends ViewPager {

	private float downX, downY;
	private final int touchSlop;

	public ShopDecoratorViewPagerEVM(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ShopDecoratorViewPagerEVM(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
					// 竖直滑动交给外层滚动
					parent.requestDisallowInterceptTouchEvent(false);
				} else if (Math.abs(dx) > touchSlop) {
					int count = getAdapter() == null ? 0 : getAdapter().getCount();
					int current = getCurrentItem();
					// 第一页右滑或最后一页左滑时交给外层ViewPager
					if (count == 0 || (current == 0 && dx > 0)
							|| (current == count - 1 && dx < 0)) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
