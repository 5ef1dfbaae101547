/*
 * Static helpers for views: lookup, visibility switching, inflation into parents and list headers
 * or footers, dp and pixel conversion, screen and status bar sizes, resource-based styling and
 * hiding the soft keyboard. Most single-view helpers skip a null target and return it for
 * chaining, while hideAll and showAll dereference each entry they are given. The inflate family
 * all inflate against the parent's layout parameters and return the new view itself, adding it to
 * the parent only when asked.
 */
package com.galriria.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 视图工具类
 */
public class ViewUtil {
    public static <V extends View> V findView(View parent, int id) {
        // Unchecked cast to the caller's expected type; a mismatch surfaces as a
        // ClassCastException where the result is used.
        return parent == null ? null : (V) parent.findViewById(id);
    }

    public static <V extends View> V hide(V targetView) {
        if (targetView != null)
            targetView.setVisibility(View.GONE);

        return targetView;
    }

    public static <V extends View> V show(V targetView) {
        if (targetView != null)
            targetView.setVisibility(View.VISIBLE);

        return targetView;
    }

    /**
     * 隐藏所有
     */
    public static void hideAll(View... targetViews) {
        // Only a null array is skipped; each element is dereferenced.
        if (targetViews != null) {
            for (View view : targetViews) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示所有
     */
    public static void showAll(View... targetViews) {
        if (targetViews != null) {
            for (View view : targetViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static <V extends View> V setVisible(V targetView, boolean visible) {
        return visible ? show(targetView) : hide(targetView);
    }

    // A visible view is set to GONE; any other view is made visible
    public static <V extends View> V toggle(V targetView) {
        return setVisible(targetView, !isVisible(targetView));
    }

    public static boolean isVisible(View targetView) {
        // Both INVISIBLE and GONE count as not visible, as does null.
        return targetView != null && targetView.getVisibility() == View.VISIBLE;
    }

    public static int dpToPx(Resources resources, int dpValue) {
        float density = resources.getDisplayMetrics().density;

        // Adds 0.5 before truncating to round; at density 1.5, 15dp gives 22.5 + 0.5 = 23px.
        return (int) (dpValue * density + 0.5f);
    }

    public static int pxToDp(Resources resources, int pxValue) {
        float density = resources.getDisplayMetrics().density;

        // At density 1.5, 23px gives 15.33 + 0.5, truncated to 15dp.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 从父容器中移除子view
     */
    public static <V extends View> V removeFromParent(V childView) {
        if (childView != null) {
            // Assumes the parent, when present, is a ViewGroup.
            ViewGroup parent = (ViewGroup) childView.getParent();

            if (parent != null)
                parent.removeView(childView);
        }

        return childView;
    }

    /**
     * 以结果为view的方式加载布局，<br />
     * 并将新的view作为子view添加到父容器<br />
     * 等同于{@link #inflate(int, ViewGroup, boolean) inflate(layoutId, parent, true)}
     *
     * @return 加载的布局
     */
    public static <V extends View> V inflateAttached(int layoutId, ViewGroup parent) {
        return inflate(layoutId, parent, true);
    }

    /**
     * Same as {@link #inflateAttached(int, ViewGroup)}: the new view is added to parent.
     */
    public static <V extends View> V inflate(int layoutId, ViewGroup parent) {
        return inflateAttached(layoutId, parent);
    }

    /**
     * 以结果为view的方式加载布局，<br />
     * 并且并不将新的view添加到父容器<br />
     * 等同于{@link #inflate(int, ViewGroup, boolean) inflate(layoutId, parent, false)}
     *
     * @return 加载的布局
     */
    public static <V extends View> V inflateDetached(int layoutId, ViewGroup parent) {
        return inflate(layoutId, parent, false);
    }

    /**
     * 以结果为view的方式加载布局<br />
     * 并由参数控制是否将新的view添加到父容器
     *
     * @return 加载的布局
     */
    public static <V extends View> V inflate(int layoutId, ViewGroup parent, boolean attach) {
        Context context = parent.getContext();
        // Inflates with the parent but attachToRoot false so the parent's layout parameters apply
        // and the call returns the inflated view rather than the parent; attaching is done
        // separately below.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        if (attach)
            parent.addView(view);

        return (V) view;
    }

    /**
     * @return header 头部view
     */
    public static <V extends View> V inflateAsHeader(int layoutId, ListView parent) {
        Context context = parent.getContext();
        View header = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // Added with no associated data and as not selectable, so tapping it does not select a
        // list item.
        parent.addHeaderView(header, null, false);

        return (V) header;
    }

    /**
     * @return footer 尾部view
     */
    public static <V extends View> V inflateAsFooter(int layoutId, ListView parent) {
        Context context = parent.getContext();
        View footer = LayoutInflater.from(context).inflate(layoutId, parent, false);

        parent.addFooterView(footer, null, false);

        return (V) footer;
    }

    public static int getDimensionOrZero(Resources resources, int resId) {
        // Resource id 0 means no dimension and yields a margin of 0.
        return resId == 0 ? 0 : resources.getDimensionPixelSize(resId);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Resources resources) {
        int height = 0;

        try {
            // Reads the internal status_bar_height resource id by reflection; any failure along
            // the way leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");

            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());

            height = resources.getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    public static <V extends TextView> V setTextColorRes(V targetView, int colorResId) {
        if (targetView != null)
            targetView.setTextColor(targetView.getResources().getColor(colorResId));

        return targetView;
    }

    public static <V extends TextView> V setTextSizeRes(V targetView, int sizeResId) {
        if (targetView != null) {
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            float size = targetView.getResources().getDimension(sizeResId);
            targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        return targetView;
    }

    public static <V extends View> V setBackgroundColorRes(V targetView, int colorResId) {
        if (targetView != null)
            targetView.setBackgroundColor(targetView.getResources().getColor(colorResId));

        return targetView;
    }

    public static <V extends View> V setMarginsRes(V targetView, int leftResId, int topResId, int rightResId, int bottomResId) {
        if (targetView != null) {
            Resources resources = targetView.getResources();
            int marginLeft = getDimensionOrZero(resources, leftResId);
            int marginTop = getDimensionOrZero(resources, topResId);
            int marginRight = getDimensionOrZero(resources, rightResId);
            int marginBottom = getDimensionOrZero(resources, bottomResId);
            // The view's layout params must be MarginLayoutParams, which requires a parent layout
            // that uses them.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();

            marginLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // Requests a layout pass so the new margins take effect.
            targetView.requestLayout();
        }

        return targetView;
    }

    /**
     * 隐藏键盘输入框
     *
     * @return true 隐藏键盘输入框 false 没有键盘输入框不作处理
     */
    public static boolean hideKeyboard(Activity activity) {
        if (activity == null)
            return false;

        // Only a focused view supplies the window token needed to hide the keyboard; without one
        // nothing is done.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager m =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly in place.
            m.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

            return true;
        }

        return false;
    }
}
