/*
 * A text view that acts as a check box: its checked state is the view's selected state, and a left
 * compound drawable serves as the check icon. Every constructor runs applyDefaults, which installs
 * a click wrapper through setOnClickListener so each click flips the selection. The constructors
 * that take attributes then read the initial checked flag and the icon. Any listener later passed
 * to setOnClickListener is wrapped the same way, so the toggle runs before that listener and is
 * kept when the listener is replaced.
 */
package com.galriria.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galriria.base.R;

public class CheckView extends TextView {

    /**
     * Spaces between drawable and text
     */
    private static final int DRAWABLE_PADDING = 12;

    /**
     * Checked
     */
    private static final boolean DEFAULT_CHECKED = false;

    /**
     * Check icon
     */
    protected Drawable checkIcon;


    /**
     * Constructor
     */
    public CheckView(Context context) {
        super(context);
        applyDefaults();
    }

    /**
     * Constructor
     */
    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
        loadAttributes(context, attrs);
    }

    /**
     * Constructor
     */
    public CheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaults();
        loadAttributes(context, attrs);
    }

    /**
     * Register on click listener
     *
     * @param listener On click listener
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Even a null listener is wrapped, so clicks keep toggling whatever listener is installed
        // or removed.
        super.setOnClickListener(new CheckViewClickListener(this, listener));
    }

    /**
     * Get check state
     *
     * @return Check state
     */
    public boolean isChecked() {
        // The state lives in the selected flag, so drawables that react to selection follow it
        // with no extra code.
        return isSelected();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// Functions
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Update icon
     */
    protected void updateIcon() {
        if (checkIcon != null) {
            setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        } else {
            // With no icon attribute, the library's default check drawable is used.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.xlxl_check_view_icon, 0, 0, 0);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// Private functions
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Load attributes
     *
     * @param context Context
     * @param attrs   Attributes
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckView, 0, 0);

        try {
            // Checked defaults to false when the attribute is absent.
            setSelected(typedArray.getBoolean(R.styleable.CheckView_checked, DEFAULT_CHECKED));
            checkIcon = typedArray.getDrawable(R.styleable.CheckView_check_icon);
            updateIcon();
        } finally {
            // The typed array is recycled even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * Apply defaults
     */
    private void applyDefaults() {
        setCompoundDrawablePadding(DRAWABLE_PADDING);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing null still installs the toggling wrapper, which is what makes a plain click
        // check and uncheck the view.
        setOnClickListener(null);
    }
}
