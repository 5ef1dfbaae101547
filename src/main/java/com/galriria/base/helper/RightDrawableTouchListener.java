package com.galriria.base.helper;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galriria.base.Callback;

/**
 * Calls the callback when a touch is released over the right compound drawable.
 */
final class RightDrawableTouchListener implements View.OnTouchListener {
    final TextView view;
    final Callback callback;

    RightDrawableTouchListener(TextView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable rightDrawable = DrawableUtils.getCompoundDrawable(view, DrawableUtils.RIGHT);
        if (callback == null || rightDrawable == null) {
            // there are nobody to take care for this event.
            return (false);
        }
        // when reveive the MotionEvent's action is press up
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Right drawable x begin from
            int startPosX = view.getWidth() - view.getPaddingRight() - rightDrawable.getBounds().width();
            // Once got the touch point on the drawable,
            if (event.getX() >= startPosX) {
                // then run the action on the TextView
                callback.call(view);
            }
        }
        // Returns false so the view still handles the touch itself, including focus and cursor
        // placement.
        return (false);
    }
}
