/*
 * Builds a white rounded card in code: an optional title, the message, a thin divider, and a
 * two-button row split by a one-pixel line. Button clicks go to an OnCloseListener. setTitle
 * reveals the hidden title after construction, and onClick tells the two buttons apart by
 * identity.
 */
package com.example.evm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog with an optional title, a message, and 取消/确定 buttons. 确定 calls the listener
 * with confirm true and leaves dismissing to it; 取消 calls it with false and dismisses the dialog.
 * The content is built in code, so no layout is needed.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the dialog and the pressed button, with true meaning 确定.
	 */
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	/**
	 * May be null; onClick then dismisses the dialog itself on either button.
	 */
	private final OnCloseListener listener;
	private final TextView titleTxt;
	private final TextView submitTxt;
	private final TextView cancelTxt;

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		this.listener = listener;
		// Has to run before setContentView, which comes later in this constructor, because
		// requesting a window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Density turns dp into pixels; at a density of 2, for example, the 8 dp corner radius
		// becomes 16 px.
		float d = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * d);
		root.setBackgroundDrawable(bg);
		// The minimum width is 80 percent of the screen width; on a 1080 px wide screen that is
		// 864 px.
		root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));

		titleTxt = text(context, 18, Color.BLACK);
		titleTxt.setPadding(0, (int) (16 * d), 0, 0);
		// Hidden until setTitle is called, so a dialog without a title has no empty gap above the
		// message.
		titleTxt.setVisibility(View.GONE);
		root.addView(titleTxt);

		TextView contentTxt = text(context, 16, Color.DKGRAY);
		contentTxt.setText(content);
		contentTxt.setPadding((int) (16 * d), (int) (20 * d), (int) (16 * d), (int) (20 * d));
		root.addView(contentTxt);

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// A height of 1 is one raw pixel, not dp, so the line stays a hairline at every density.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		cancelTxt = text(context, 16, Color.GRAY);
		cancelTxt.setText("取消");
		submitTxt = text(context, 16, Color.parseColor("#FF6600"));
		submitTxt.setText("确定");
		int h = (int) (48 * d);
		// Zero width with weight 1 on both buttons splits the row evenly on either side of the
		// divider.
		buttons.addView(cancelTxt, new LinearLayout.LayoutParams(0, h, 1));
		View split = new View(context);
		split.setBackgroundColor(Color.LTGRAY);
		// Full-height divider, one pixel wide, between the two buttons.
		buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(submitTxt, new LinearLayout.LayoutParams(0, h, 1));
		root.addView(buttons);

		cancelTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
		setContentView(root);
		// The window can be null, so it is checked first; the transparent background lets the
		// card's rounded corners show.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Shared factory for centered text views with a given sp size and color.
	 */
	private static TextView text(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** Shows the title line above the message; returns this dialog so show() can follow. */
	public CommomDialog setTitle(String title) {
		titleTxt.setText(title);
		titleTxt.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any view other than submitTxt is the
		// cancel button.
		if (v == submitTxt) {
			// With a listener set, 确定 leaves the dialog open, and the listener has to dismiss it.
			if (listener != null) {
				listener.onClick(this, true);
			} else {
				dismiss();
			}
		} else {
			if (listener != null) {
				listener.onClick(this, false);
			}
			// Cancel always dismisses, after the listener, if any, has run.
			dismiss();
		}
	}
}
