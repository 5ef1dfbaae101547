/*
 * A relative layout that shows a key label on the left and a value label aligned right, both
 * centred vertically. The constructor reads the KeyValueView styled attributes once and builds the
 * key view first, then the value view, adding each as a child. Attributes that are absent fall
 * back to the constants below. After construction the fluent setters change either label and
 * return the view, so calls can be chained.
 */
package com.galriria.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriria.base.R;

public class KeyValueView extends RelativeLayout {
    /**
     * These values are used when a padding attribute is missing; getDimensionPixelSize returns its
     * default unchanged, so 20 means 20 px.
     */
    private static final int DEFAULT_PADDING = 20;
    /**
     * Read as a plain int and passed to setTextSize, so the value is in sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int DEFAULT_DRAWABLE_PADDING = 20;
    /**
     * Top and bottom padding of both labels; no attribute overrides it.
     */
    private static final int DEFAULT_VERTICAL_PADDING = 20;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;

    private Context context;
    /**
     * Cached at construction for the setters that take resource ids.
     */
    private Resources resources;

    private TextView keyView, valueView;
    private LayoutParams keyParams, valueParams;

    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueView(Context context, AttributeSet attrs, int style) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();

        // The style argument serves only as the default style attribute for this lookup; super
        // receives just the context and attrs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView, style, 0);
        // Both init methods return this, so the key and value views are built in one chained call
        // before the array is recycled.
        initKeyView(typedArray).initValueView(typedArray);
        typedArray.recycle();
    }

    public String getKey() {
        return keyView.getText().toString();
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public KeyValueView setKeyRes(int textRes) {
        setKey(resources.getString(textRes));

        return this;
    }

    public KeyValueView setKey(String text) {
        keyView.setText(text);

        return this;
    }

    /**
     * The arguments are drawable resource ids, with 0 meaning no drawable on that side.
     */
    public KeyValueView setKeyDrawables(int leftDrawable, int topDrawable,
                                        int rightDrawable, int bottomDrawable) {
        keyView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable,
                rightDrawable, bottomDrawable);

        return this;
    }

    public KeyValueView setKeyDrawablePadding(int padding) {
        keyView.setCompoundDrawablePadding(padding);

        return this;
    }

    public KeyValueView setKeyColor(int color) {
        keyView.setTextColor(color);

        return this;
    }

    /**
     * The constructor can only make the key bold; this setter can also reset it to the normal
     * typeface.
     */
    public KeyValueView setKeyBold(boolean bold){
        if ( bold ) {
            keyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            keyView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return this;
    }

    public KeyValueView setValueRes(int textRes) {
        setValue(resources.getString(textRes));

        return this;
    }

    public KeyValueView setValue(String text) {
        valueView.setText(text);

        return this;
    }

    public KeyValueView setValueColor(int color) {
        valueView.setTextColor(color);

        return this;
    }

    public KeyValueView setValuePaddingRight(int rightPadding) {
        // This also sets the top and bottom padding to 0, which replaces the 20 px vertical
        // padding applied at construction, and it clears the left padding.
        valueView.setPadding(0, 0, rightPadding, 0);
        return this;
    }

    public KeyValueView setValueDrawables(int leftDrawable, int topDrawable,
                                          int rightDrawable, int bottomDrawable) {
        valueView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable,
                rightDrawable, bottomDrawable);

        return this;
    }

    public KeyValueView setValueDrawablePadding(int padding) {
        valueView.setCompoundDrawablePadding(padding);

        return this;
    }

    public KeyValueView setValueRightDrawable(int drawable){
        // All four compound drawables are replaced, so any left, top or bottom drawable on the
        // value is cleared; 0 means no drawable.
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        return this;
    }

    private KeyValueView initKeyView(TypedArray typedArray) {
        keyView = new TextView(context);

        keyView.setText(typedArray.getString(R.styleable.KeyValueView_key));
        keyView.setTextSize(typedArray.getInt(R.styleable.KeyValueView_keySize, DEFAULT_TEXT_SIZE));
        keyView.setTextColor(typedArray.getColor(R.styleable.KeyValueView_keyColor, DEFAULT_TEXT_COLOR));
        // Only the left padding comes from an attribute; the right padding is 0 and the vertical
        // padding is fixed.
        keyView.setPadding(typedArray.getDimensionPixelSize(R.styleable.KeyValueView_keyPaddingLeft, DEFAULT_PADDING),
                DEFAULT_VERTICAL_PADDING, 0, DEFAULT_VERTICAL_PADDING);

        // The key is bold unless the attribute is explicitly false.
        if ( typedArray.getBoolean(R.styleable.KeyValueView_keyBold, true) ) {
            keyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        keyView.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(R.styleable.KeyValueView_keyDrawablePadding,
                DEFAULT_DRAWABLE_PADDING));
        // A missing attribute yields null, which leaves the key without a left icon.
        keyView.setCompoundDrawablesWithIntrinsicBounds(typedArray.getDrawable(R.styleable.KeyValueView_keyLeftDrawable),
                null, null, null);

        keyParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyParams.addRule(CENTER_VERTICAL);

        addView(keyView, keyParams);

        return this;
    }

    private KeyValueView initValueView(TypedArray typedArray) {
        valueView = new TextView(context);

        valueView.setText(typedArray.getString(R.styleable.KeyValueView_value));
        valueView.setTextSize(typedArray.getInt(R.styleable.KeyValueView_valueSize, DEFAULT_TEXT_SIZE));
        valueView.setTextColor(typedArray.getColor(R.styleable.KeyValueView_valueColor, DEFAULT_TEXT_COLOR));
        // This mirrors the key padding: the right inset comes from the attribute (default 20 px)
        // and the left inset is 0.
        valueView.setPadding(0, DEFAULT_VERTICAL_PADDING,
                typedArray.getDimensionPixelSize(R.styleable.KeyValueView_valuePaddingRight, DEFAULT_PADDING),
                DEFAULT_VERTICAL_PADDING);

        valueView.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(R.styleable.KeyValueView_valueDrawablePadding,
                DEFAULT_DRAWABLE_PADDING));
        valueView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                typedArray.getDrawable(R.styleable.KeyValueView_valueRightDrawable), null);

        valueParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(CENTER_VERTICAL);
        // Pinning the value to the right edge is what separates it from the key, which keeps the
        // default top-left anchor.
        valueParams.addRule(ALIGN_PARENT_RIGHT);

        addView(valueView, valueParams);

        return this;
    }
}
