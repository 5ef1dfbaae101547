/*
 * Adds the framework state_first and state_last drawable states when the view is the first or last
 * child of its parent, so state-list drawables can style the ends of a row or column differently.
 */
package com.galriria.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 如果有父布局且为父布局的第一个或者最后一个子View,设置特定的ResourceState
 */
public class PaTextView extends TextView {
    /**
     * 如果为子View的第一个
     * 并且为子View的倒数第一个 设置[状态]
     */
    private final static int[] STATE_FIRST_AND_LAST =
            new int[]{android.R.attr.state_first, android.R.attr.state_last};
    /**
     * 如果为子View的第一个 设置[状态]
     */
    private final static int[] STATE_FIRST =
            new int[]{android.R.attr.state_first};
    /**
     * 如果为子View的倒数第一个 设置[状态]
     */
    private final static int[] STATE_LAST =
            new int[]{android.R.attr.state_last};

    public PaTextView(Context context) {
        super(context);
    }

    public PaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaTextView(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // getParent is cast to ViewGroup, so any other parent type throws ClassCastException; with
        // no parent only the normal states are returned.
        ViewGroup parent = (ViewGroup) getParent();
        int drawableState[];
        if (null == parent) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else {
            // Two free slots are reserved because mergeDrawableStates writes into spare room in
            // the array and at most two states are added.
            drawableState = super.onCreateDrawableState(extraSpace + 2);//追加2个[状态]
            final boolean isFirst = this == parent.getChildAt(0);
            // A sole child is both first and last and gets both states.
            final boolean isLast = this == parent.getChildAt(parent.getChildCount() - 1);
            if (isFirst && isLast) {
                mergeDrawableStates(drawableState, STATE_FIRST_AND_LAST);
            } else if (isFirst) {
                mergeDrawableStates(drawableState, STATE_FIRST);
            } else if (isLast) {
                mergeDrawableStates(drawableState, STATE_LAST);
            }
        }
        return drawableState;
    }
}
