/*
 * Row of star images forming a rating bar configured from XML attributes. init reads max, initial
 * value, drawable, padding and ratability, then builds max stars tagged 1..max. Tapping a star
 * commits its tag through setValue. Touches preview a value through updateStars, which only
 * repaints the selection. setValue also stores the clamped value and notifies the listener.
 */
package com.galriria.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriria.base.R;

public class RateView extends LinearLayout {

	private static final int DEFAULT_MAX = 5;
	private static final int DEFAULT_PADDING = 20;
	private static final int DEFAULT_VALUE = 0;
	private static final boolean DEFAULT_RATABLE = false;
	private static final int DEFAULT_DRAWABLE = R.drawable.xlxl_rate_view_star;
	
	/**
	 * Package-private so the touch listener can restore the committed rating after a preview; 0
	 * means no rating.
	 */
	int value; 
	private int max;
	private boolean ratable;
	private int starDrawable;
	private int starPadding;
	private View[] stars;
	private RateChangeListener changeListener;
	
	public interface RateChangeListener {
		
		public void onRateChanged(int value);
	}
	
	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public RateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * The value is clamped to 0..max. The listener fires only when the clamped value
	 * differs from the current one.
	 */
	public RateView setValue(int value) {
		if (updateStars(value)) {
			// updateStars must run first, because its change test compares against the value
			// stored before this assignment.
			this.value = Math.max(0, Math.min(value, max));
			if (null != changeListener) {
				changeListener.onRateChanged(this.value);
			}
		}
		return this;
	}
	
	public RateView fillAll() {
		return setValue(max);
	}
	
	public RateView setRatable(boolean ratable) {
		this.ratable = ratable;
		refreshStars();
		return this;
	}
	
	public boolean hasValue() {
		return 0 < this.value;
	}
	
	public RateView setOnRateChangeListener(RateChangeListener listener) {
		this.changeListener = listener;
		return this;
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Attributes are resolved against the theme, and the TypedArray is recycled in finally
		// even if star creation throws.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RateView, 0, 0);
		try {
			max = ta.getInt(R.styleable.RateView_rate_max, DEFAULT_MAX);
			value = ta.getInt(R.styleable.RateView_rate_value, DEFAULT_VALUE);
			starDrawable = ta.getResourceId(R.styleable.RateView_rate_drawable, DEFAULT_DRAWABLE);
			starPadding = ta.getDimensionPixelSize(R.styleable.RateView_rate_star_padding, DEFAULT_PADDING);
			ratable = ta.getBoolean(R.styleable.RateView_ratable, DEFAULT_RATABLE);
			createStars();
		} finally {
			ta.recycle();
		}
	}
	
	private void createStars() {
		stars = new View[max];
		for (int i=0; i<max; i++) {
			ImageView star = new ImageView(getContext());
			star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			star.setImageResource(starDrawable);
			star.setPadding(starPadding, 0, starPadding, 0);
			// Tag i+1 makes the first star worth 1 and the last worth max.
			star.setTag(i+1);
			if (i < value) {
				star.setSelected(true);
			} else {
				star.setEnabled(ratable);
			}
			// Click and touch listeners are attached only if the view is ratable at construction;
			// setRatable later changes the enabled state but adds no listeners.
			if (ratable) {
				star.setOnClickListener(new StarClickListener(this));
				star.setOnTouchListener(new StarTouchListener(this));
			}
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(star, params);
			stars[i] = star;
		}
	}

	/**
	 * Clamps to 0..max, selects that many leading stars, clears the rest, and reports whether the
	 * clamped value differs from the stored one; e.g. with max 5, input 7 and stored 3, all five
	 * are selected and it returns true.
	 */
	final boolean updateStars(int value) {
		if (value < 0) {
			value = 0;
		} else if (value > max) {
			value = max;
		}
		for (int i=0; i<value; i++) {
			stars[i].setSelected(true);
		}
		for (int i=value; i<max; i++) {
			stars[i].setSelected(false);
		}
		return this.value != value;
	}
	
	private void refreshStars() {
		for (int i=0; i<max; i++) {
			if (i < value) {
				stars[i].setSelected(true);
			} else {
				stars[i].setEnabled(ratable);
			}
		}
	}
}
