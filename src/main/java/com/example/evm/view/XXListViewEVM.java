package com.example.evm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header and a load-more footer (both built in code).
 * Pulling the list down at its top shows the header; released past the header's height it calls
 * IXListViewListener.onRefresh and stays open until stopRefresh. When load-more is enabled and
 * the last row comes into view (or the footer is tapped) it calls onLoadMore once, until
 * stopLoadMore; it asks again only after the row count changes or the end scrolls out of view and
 * back. A scroll listener set with setOnScrollListener still gets every scroll callback.
 */
public class XXListViewEVM extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullSupport pull;

	public XXListViewEVM(Context context) {
		super(context);
		pull = new PullSupport(this);
		super.setOnScrollListener(pull);
	}

	public XXListViewEVM(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullSupport(this);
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
	public void setAdapter(ListAdapter adapter) {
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
	public boolean onTouchEvent(MotionEvent ev) {
		int result = pull.onTouchEvent(ev);
		if (result == PullSupport.PASS) {
			return super.onTouchEvent(ev);
		}
		if (result == PullSupport.CONSUME_AND_CANCEL) {
			// ListView sees a cancel, so the pull does not end as a row click.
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

	/**
	 * The pull-to-refresh and load-more machinery, shared with YggcExpandableListView: the header
	 * and footer views, their states, the touch handling and the end-of-list check.
	 */
	static final class PullSupport implements AbsListView.OnScrollListener {
		static final int PASS = 0, CONSUME = 1, CONSUME_AND_CANCEL = 2;
		private static final float DRAG_RATE = 1.8f;

		IXListViewListener listener;
		OnScrollListener userScrollListener;
		private final ListView list;
		private final Scroller scroller;
		private final int headerHeight;
		private final LinearLayout headerBox;
		private final View headerRow, footerRow;
		private final TextView arrow, headerHint, headerTime, footerHint;
		private final ProgressBar headerProgress, footerProgress;
		private boolean refreshEnabled = true, loadEnabled, refreshing, loading, pulling, wasAtEnd;
		private int loadTotal = -1;
		private float lastY = -1;

		PullSupport(ListView list) {
			this.list = list;
			Context c = list.getContext();
			float d = c.getResources().getDisplayMetrics().density;
			scroller = new Scroller(c);
			headerHeight = (int) (60 * d);

			// 头部：外层容器高度随下拉变化，内容固定高度并靠底
			LinearLayout header = new LinearLayout(c);
			headerBox = new LinearLayout(c);
			headerBox.setGravity(Gravity.BOTTOM);
			LinearLayout row = new LinearLayout(c);
			row.setGravity(Gravity.CENTER);
			arrow = text(c, 18, Color.GRAY);
			arrow.setText("↓");
			headerProgress = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
			headerProgress.setVisibility(View.GONE);
			LinearLayout texts = new LinearLayout(c);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding((int) (10 * d), 0, 0, 0);
			headerHint = text(c, 14, Color.DKGRAY);
			headerTime = text(c, 12, Color.GRAY);
			texts.addView(headerHint);
			texts.addView(headerTime);
			row.addView(arrow);
			row.addView(headerProgress);
			row.addView(texts);
			headerRow = row;
			headerBox.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
			header.addView(headerBox, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0));
			list.addHeaderView(header, null, false);

			LinearLayout footer = new LinearLayout(c);
			LinearLayout frow = new LinearLayout(c);
			frow.setGravity(Gravity.CENTER);
			frow.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
			footerProgress = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
			footerProgress.setVisibility(View.GONE);
			footerHint = text(c, 14, Color.DKGRAY);
			footerHint.setPadding((int) (8 * d), 0, 0, 0);
			frow.addView(footerProgress);
			frow.addView(footerHint);
			frow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loadEnabled && !loading) {
						startLoadMore(list.getCount());
					}
				}
			});
			footerRow = frow;
			footer.addView(frow, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			list.addFooterView(footer, null, false);

			setPullLoadEnable(false);
			updateHeaderState();
			setRefreshTime();
		}

		private static TextView text(Context c, int sp, int color) {
			TextView tv = new TextView(c);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			tv.setTextColor(color);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		void setPullRefreshEnable(boolean enable) {
			refreshEnabled = enable;
			headerRow.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		void setPullLoadEnable(boolean enable) {
			loadEnabled = enable;
			if (!enable) {
				loading = false;
			}
			footerRow.setVisibility(enable ? View.VISIBLE : View.GONE);
			updateFooterState();
		}

		void setRefreshTime() {
			headerTime.setText("最后更新: "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
		}

		void stopRefresh() {
			if (refreshing) {
				refreshing = false;
				setRefreshTime();
				updateHeaderState();
				resetHeader();
			}
		}

		void stopLoadMore() {
			loading = false;
			updateFooterState();
		}

		void resetLoadState() {
			loadTotal = -1;
			wasAtEnd = false;
		}

		private int visibleHeight() {
			return headerBox.getLayoutParams().height;
		}

		private void setVisibleHeight(int height) {
			ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
			lp.height = Math.max(0, height);
			headerBox.setLayoutParams(lp);
			updateHeaderState();
		}

		private void updateHeaderState() {
			boolean ready = visibleHeight() > headerHeight;
			arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
			headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			arrow.setText(ready ? "↑" : "↓");
			headerHint.setText(refreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
		}

		private void updateFooterState() {
			footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
			footerHint.setText(loading ? "正在加载..." : "查看更多");
		}

		/** Animates the header to closed, or to its own height while a refresh runs. */
		private void resetHeader() {
			int h = visibleHeight();
			int target = refreshing ? Math.min(h, headerHeight) : 0;
			if (h != target) {
				scroller.startScroll(0, h, 0, target - h, 300);
				list.invalidate();
			}
		}

		void computeScroll() {
			if (scroller.computeScrollOffset()) {
				setVisibleHeight(scroller.getCurrY());
				list.postInvalidate();
			}
		}

		int onTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pulling = false;
				scroller.forceFinished(true);
				return PASS;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (refreshEnabled && list.getFirstVisiblePosition() == 0
						&& (visibleHeight() > 0 || dy > 0)) {
					setVisibleHeight((int) (visibleHeight() + dy / DRAG_RATE));
					list.setSelection(0);
					if (!pulling) {
						pulling = true;
						return CONSUME_AND_CANCEL;
					}
					return CONSUME;
				}
				return pulling ? CONSUME : PASS;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (visibleHeight() > 0) {
					if (refreshEnabled && !refreshing && visibleHeight() > headerHeight
							&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
						refreshing = true;
						updateHeaderState();
						if (listener != null) {
							listener.onRefresh();
						}
					}
					resetHeader();
				}
				boolean wasPulling = pulling;
				pulling = false;
				return wasPulling ? CONSUME : PASS;
			default:
				return pulling ? CONSUME : PASS;
			}
		}

		private void startLoadMore(int total) {
			loading = true;
			loadTotal = total;
			updateFooterState();
			// Posted, so the listener does not change the adapter in the middle of a layout pass.
			list.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null && loading) {
						listener.onLoadMore();
					}
				}
			});
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
			boolean atEnd = rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			if (atEnd && loadEnabled && !loading && (!wasAtEnd || totalItemCount != loadTotal)) {
				startLoadMore(totalItemCount);
			}
			wasAtEnd = atEnd;
		}
	}
}
