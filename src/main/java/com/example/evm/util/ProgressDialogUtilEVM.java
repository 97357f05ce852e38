/*
 * Keeps at most one modal progress dialog per activity, tracked in a static map keyed by the
 * activity's hashCode. Each show method first dismisses any dialog already stored under that key,
 * builds a new one on the top-level parent activity, and stores it. Closing an activity's dialog
 * goes through dismiss(Activity), which removes the entry and closes it, and dismissAll closes and
 * clears everything. All public methods except getSafeContext are synchronized on the class.
 */
package com.example.evm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;

import java.util.HashMap;

public class ProgressDialogUtilEVM {
	/**
	 * Key is getUid(activity); the value is the dialog last shown for that activity.
	 */
	public static final HashMap<String, Dialog> map = new HashMap<String, Dialog>();

	public synchronized static void showLoading(final Activity activity) {
		showWaiting(activity, R.layout.yggc_dialog_loading_evm);
	}

	public synchronized static void showWaiting(final Activity activity,
			final int res) {
		// Closing the old entry first means a replaced dialog is never left open without a map
		// entry.
		dismiss(activity);
		// The dialog uses the top-level parent activity, but the key still comes from the activity
		// passed in.
		Context context = getSafeContext(activity);
		Dialog dialog = new Dialog(context, R.style.yggc_loadingDialogStyle);

		dialog.setContentView(res);
		// Not cancelable, so it closes only through dismiss or dismissAll.
		dialog.setCancelable(false);
		dialog.show();
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText("正在加载...");
		LinearLayout ll = (LinearLayout) dialog
				.findViewById(R.id.linearLayout);
		// Alpha 210 out of 255 leaves the layout background slightly translucent.
		ll.getBackground().setAlpha(210);
		map.put(getUid(activity), dialog);
	}

	public synchronized static void showWaiting(final Activity context,
			int layoutId, final DialogInterface.OnCancelListener canelListener) {
		try {
			dismiss(context);
			Dialog dialog = new Dialog(getSafeContext(context), R.style.dialog_style);
			// On cancel, the map entry is removed first and then the caller's listener is
			// notified.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface arg0) {
					dismiss(context);
					canelListener.onCancel(arg0);
				}
			});

			dialog.setContentView(layoutId);
			dialog.setCancelable(true);
			dialog.show();
			map.put(getUid(context), dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True whenever an entry exists; it does not check Dialog.isShowing().
	 */
	public synchronized static boolean isShowing(final Activity activity) {
		Dialog dialog = map.get(getUid(activity));
		return dialog != null;
	}

	/**
	 * Any exception is swallowed, so this can be called whether or not a dialog exists.
	 */
	public synchronized static void dismiss(final Activity activity) {
		try {
			dismiss(getUid(activity));
		} catch (Exception e) {
		}
	}

	private synchronized static void dismiss(final String uid) {
		Dialog dialog = map.remove(uid);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes every stored dialog and then empties the map.
	 */
	public synchronized static void dismissAll() {
		for (Dialog dialog : map.values()) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		map.clear();
	}

	/**
	 * 生成进度对话框的key
	 */
	private static String getUid(final Activity activity) {
		// For example, hashCode 12345 gives the key "12345"; two activities with equal hash codes
		// would share one slot.
		return activity.hashCode() + "";
	}

	public static Context getSafeContext(Activity context) {
		// Follows getParent() upward until it reaches an activity with no parent, and returns that
		// activity.
		while (true) {
			Activity parent = context.getParent();
			if (parent != null) {
				context = parent;
			} else {
				return context;
			}
		}
	}
}
