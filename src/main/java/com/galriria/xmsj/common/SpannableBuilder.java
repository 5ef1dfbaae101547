/*
 * Wraps one SpannableString so spans can be added in a chain; build returns that same object. Each
 * span covers only its own range, and overlapping spans all apply.
 */
package com.galriria.xmsj.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Chained spans over one text. Ranges are [start, end); sizes are in dip.
 */
public class SpannableBuilder {
    private final SpannableString text;

    private SpannableBuilder(String text) {
        this.text = new SpannableString(text);
    }

    public static SpannableBuilder create(String text) {
        return new SpannableBuilder(text);
    }

    public SpannableBuilder setAbsoluteSize(int size, int start, int end) {
        // The true argument makes the size dip rather than pixels. setSpan rejects ranges outside
        // the text or ranges whose end is before their start.
        text.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder setForegroundColor(int color, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Returns the wrapped instance itself, so setter calls made after build still change it.
     */
    public SpannableString build() {
        return text;
    }
}
