package com.example.evm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * WebView for the second (details) page of a SlidingDetailsLayout. It normally keeps its gesture
 * from the parents, but when its page is scrolled to the top and the finger pulls down it lets the
 * parents intercept again, so the layout above can slide back to the first page.
 */
public class PageTwoWebView extends WebView {

	private float downY;
	private final int touchSlop;

	public PageTwoWebView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PageTwoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getY() - downY > touchSlop && !canScrollVertically(-1)
				&& getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
	}
}
