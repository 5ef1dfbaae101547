/*
 * Reads and replaces one of a TextView's four compound drawables, and installs touch listeners
 * that run a callback when the left or right drawable is tapped. The index constants follow the
 * array order of getCompoundDrawables.
 */
package com.galriria.base.helper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.galriria.base.Callback;

/**
 * for compound drawable click actions
 *
 */
@SuppressWarnings("unused")
public class DrawableUtils {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public static Drawable getCompoundDrawable(TextView tv, int which) {
        return tv != null
                ? tv.getCompoundDrawables()[which]
                : null;
    }

    public static TextView setCompoundDrawable(TextView tv, int which, int resourceId) {
        Drawable[] cds = tv.getCompoundDrawables();
        Resources res = tv.getResources();

        // Only the chosen slot changes; the other three are reused, and intrinsic bounds are
        // applied to all four.
        cds[which] = res.getDrawable(resourceId);

        tv.setCompoundDrawablesWithIntrinsicBounds(cds[LEFT], cds[TOP], cds[RIGHT], cds[BOTTOM]);
        return tv;
    }

    public static void setRightDrawableClickListener(TextView tv, Callback<TextView> clickAction) {
        // This replaces any touch listener already on the view.
        tv.setOnTouchListener(new RightDrawableTouchListener(tv, clickAction));
    }

    public static void setLeftDrawableClickListener(TextView tv, Callback<TextView> clickAction) {
        tv.setOnTouchListener(new LeftDrawableTouchListener(tv, clickAction));
    }
}
