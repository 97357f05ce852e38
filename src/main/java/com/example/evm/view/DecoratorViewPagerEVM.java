/*
 * Outer ViewPager that leaves horizontal swipes to a nested ViewPager until the inner one is on
 * its edge page and the swipe points past that edge.
 */
package com.example.evm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class DecoratorViewPagerEVM extends ViewPager {
	
	public DecoratorViewPagerEVM(Context context) {
		super(context);
	}

	public DecoratorViewPagerEVM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			ViewPager vp = (ViewPager) v;
			if (vp.getAdapter() == null) {
				return true;
			}
			// A negative dx drags toward the next page: with 3 pages and the inner pager on page
			// 2, that returns false and the outer pager scrolls.
			int ci = vp.getCurrentItem();
			int count = vp.getAdapter().getCount();
			// 内层ViewPager滑到边界时交给外层处理
			if (ci == count - 1 && dx < 0) {
				return false;
			} else if (ci == 0 && dx > 0) {
				return false;
			}
			return true;
		}

		return super.canScroll(v, checkV, dx, x, y);
	}
}
