package com.galriria.base.helper;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galriria.base.Callback;

/**
 * Calls the callback when a touch is released over the left compound drawable.
 */
final class LeftDrawableTouchListener implements View.OnTouchListener {
    final TextView view;
    final Callback callback;

    LeftDrawableTouchListener(TextView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable leftDrawable = DrawableUtils.getCompoundDrawable(view, DrawableUtils.LEFT);
        if (callback == null || leftDrawable == null) {
            // there are nobody to take care for this event.
            return (false);
        }
        // when reveive the MotionEvent's action is press up
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Left drawable x ends at
            int endPosX = view.getPaddingLeft() + leftDrawable.getBounds().width();
            // Once got the touch point on the drawable,
            if (event.getX() <= endPosX) {
                // then run the action on the TextView
                callback.call(view);
            }
        }
        // Returns false so that normal touch handling continues.
        return (false);
    }
}
