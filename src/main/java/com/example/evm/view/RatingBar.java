package com.example.evm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.cloudmall_evm.R;

/**
 * A row of stars showing a rating. setStar sets it; while the bar is enabled and clickable a touch
 * or drag along it picks a new rating and tells the OnRatingChangeListener. Stars are the
 * starFill/starHalf/starEmpty drawables when the layout gives them, otherwise painted stars.
 * Layout attributes (R.styleable.RatingBar_EVM): starCount (int, default 5), starImageSize and
 * starPadding (dimensions), starEmpty/starFill/starHalf (drawables), clickable (boolean, default
 * true), starStep (float, starting rating), stepSize (enum: 0 half stars, otherwise whole stars,
 * the default).
 */
public class RatingBar extends View {

	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount);
	}

	private int starCount = 5;
	private float starSize;
	private float starPadding;
	private boolean halfStep;
	private boolean touchable = true;
	private float rating;
	private Drawable starEmpty, starFill, starHalf;
	private OnRatingChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		starSize = 16 * d;
		starPadding = 4 * d;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar_EVM);
			starCount = a.getInt(R.styleable.RatingBar_EVM_starCount, starCount);
			starSize = a.getDimension(R.styleable.RatingBar_EVM_starImageSize, starSize);
			starPadding = a.getDimension(R.styleable.RatingBar_EVM_starPadding, starPadding);
			starEmpty = a.getDrawable(R.styleable.RatingBar_EVM_starEmpty);
			starFill = a.getDrawable(R.styleable.RatingBar_EVM_starFill);
			starHalf = a.getDrawable(R.styleable.RatingBar_EVM_starHalf);
			touchable = a.getBoolean(R.styleable.RatingBar_EVM_clickable, true);
			halfStep = a.getInt(R.styleable.RatingBar_EVM_stepSize, 1) == 0;
			rating = a.getFloat(R.styleable.RatingBar_EVM_starStep, 0);
			a.recycle();
		}
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		this.listener = listener;
	}

	/** Shows the given rating (clamped to 0..star count, rounded to the step). */
	public void setStar(float stars) {
		rating = round(stars);
		invalidate();
	}

	private float round(float value) {
		value = Math.max(0, Math.min(starCount, value));
		return halfStep ? (float) Math.ceil(value * 2) / 2f : (float) Math.ceil(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (starCount * starSize + Math.max(0, starCount - 1) * starPadding)
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !touchable) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float x = event.getX() - getPaddingLeft();
			int index = (int) (x / (starSize + starPadding));
			float inStar = x - index * (starSize + starPadding);
			float value = index + (halfStep && inStar < starSize / 2 ? 0.5f : 1f);
			value = round(Math.max(halfStep ? 0.5f : 1f, value));
			if (value != rating) {
				rating = value;
				invalidate();
				if (listener != null) {
					listener.onRatingChange(rating);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = getPaddingTop();
		for (int i = 0; i < starCount; i++) {
			float left = getPaddingLeft() + i * (starSize + starPadding);
			float fill = Math.max(0, Math.min(1, rating - i)); // 0, 0.5 or 1
			if (starFill != null && starEmpty != null) {
				Drawable dr = fill >= 1 ? starFill
						: fill > 0 ? (starHalf != null ? starHalf : starFill) : starEmpty;
				dr.setBounds((int) left, (int) top, (int) (left + starSize), (int) (top + starSize));
				dr.draw(canvas);
				continue;
			}
			buildStar(left, top);
			paint.setColor(Color.parseColor("#DDDDDD"));
			canvas.drawPath(star, paint);
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(left, top, left + starSize * fill, top + starSize);
				paint.setColor(Color.parseColor("#FFB416"));
				canvas.drawPath(star, paint);
				canvas.restore();
			}
		}
	}

	/** Five-pointed star inside the square at (left, top). */
	private void buildStar(float left, float top) {
		star.reset();
		float r = starSize / 2f, cx = left + r, cy = top + r * 1.05f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float radius = i % 2 == 0 ? r : r * 0.45f;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
