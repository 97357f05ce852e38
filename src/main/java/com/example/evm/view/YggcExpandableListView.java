package com.example.evm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the same pull-down refresh header and load-more footer as
 * XXListViewEVM. Inside a scroll view (measured with no height limit) it grows to show every
 * group and child row instead of scrolling itself.
 */
public class YggcExpandableListView extends ExpandableListView {

	/** Same callbacks as XXListViewEVM's listener: onRefresh and onLoadMore. */
	public interface IXListViewListener extends XXListViewEVM.IXListViewListener {
	}

	private XXListViewEVM.PullSupport pull;

	public YggcExpandableListView(Context context) {
		super(context);
		pull = new XXListViewEVM.PullSupport(this);
		super.setOnScrollListener(pull);
	}

	public YggcExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new XXListViewEVM.PullSupport(this);
		super.setOnScrollListener(pull);
	}

	public void setXListViewListener(IXListViewListener listener) {
		pull.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	/** Shows the current time as the last refresh time in the header. */
	public void setRefreshTime() {
		pull.setRefreshTime();
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (pull != null) {
			pull.resetLoadState();
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		if (pull == null) {
			super.setOnScrollListener(l);
		} else {
			pull.userScrollListener = l;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 在ScrollView中展开显示全部行
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int result = pull.onTouchEvent(ev);
		if (result == XXListViewEVM.PullSupport.PASS) {
			return super.onTouchEvent(ev);
		}
		if (result == XXListViewEVM.PullSupport.CONSUME_AND_CANCEL) {
			// The list sees a cancel, so the pull does not end as a row click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}
}
