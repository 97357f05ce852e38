package com.example.evm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Small red count drawn over the top-right corner of a target view. The badge starts hidden;
 * setText sets the count, show and hide switch it on and off. With a target inside a
 * RelativeLayout (and an id) the badge is added beside it, aligned to its top-right corner;
 * otherwise the target is wrapped in a FrameLayout that also holds the badge. A null target, or
 * one with no parent yet, gets no badge on screen.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		if (target != null) {
			applyTo(target);
		}
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(10 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (16 * density));
		setMinHeight((int) (16 * density));
		setVisibility(View.GONE);
	}

	private void applyTo(View target) {
		ViewParent p = target.getParent();
		if (!(p instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) p;
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, lp);
			return;
		}
		// 用FrameLayout包住目标控件，角标放在右上角
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
