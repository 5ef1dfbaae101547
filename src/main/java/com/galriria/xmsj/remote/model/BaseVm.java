/*
 * Base class for the remote data models: it gives each subclass a toString that writes the
 * instance as JSON with the app's shared Gson, plus static helpers that binding code calls on
 * views. Most view helpers return the view they were given, so calls can be chained, and they
 * accept a null view. The visibility helpers write visibility only when it actually changes.
 * mapList converts one list into another, and bindList matches a list of models to the children of
 * a ViewGroup by position.
 */
package com.galriria.xmsj.remote.model;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.galriria.base.CommonUtils;
import com.galriria.base.helper.JsonHelper;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.proguard.Keep;
import com.galriria.base.ui.BaseFragment;
import com.galriria.xmsj.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVm implements Keep {
    public static final int PAGE_FIRST = 1;
    public static final int PAGE_END = -1;

    /* View Helper */

    public static <V extends View> V findView(int viewId, View parentView) {
        // The type V is inferred from the caller's target type, which is how findTextView and
        // findImageView get typed results without a cast of their own.
        return BaseFragment.findView(viewId, parentView);
    }

    public static TextView findTextView(int viewId, View parentView) {
        return findView(viewId, parentView);
    }

    public static ImageView findImageView(int viewId, View parentView) {
        return findView(viewId, parentView);
    }

    /**
     * A null view counts as not visible, and isGone and isInvisible also return false for null.
     */
    public static boolean isVisible(View view) {
        return view != null && View.VISIBLE == view.getVisibility();
    }

    public static boolean isGone(View view) {
        return view != null && View.GONE == view.getVisibility();
    }

    public static boolean isInvisible(View view) {
        return view != null && View.INVISIBLE == view.getVisibility();
    }

    public static <V extends View> V show(V view) {
        // The visibility is written only when it differs, and a null view is passed through and
        // returned unchanged.
        if (view != null && !isVisible(view)) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static <V extends View> V hide(V view) {
        if (view != null && !isGone(view)) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * An INVISIBLE view counts as not visible, so it gets shown, while a visible view becomes GONE
     * rather than INVISIBLE.
     */
    public static <V extends View> V toggleVisibility(V view) {
        return setVisible(view, !isVisible(view));
    }

    public static <V extends View> V setVisible(V view, boolean visible) {
        return visible ? show(view) : hide(view);
    }

    /* String Helper */

    public static boolean isEmpty(String s) {
        return null == s || 0 == s.length();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim strips leading and trailing spaces and control characters, so a string such as "
        // \t" is blank.
        return null == s || 0 == s.length() || 0 == s.trim().length();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static <V extends TextView> V setTextOrHide(V tv, String text) {
        // Null text or whitespace-only text hides the view and clears it, and any other text shows
        // the view with that text.
        return setTextOrHide(tv, text, isNotBlank(text));
    }

    /**
     * visible alone decides visibility, so a shown view can receive null or blank text.
     */
    public static <V extends TextView> V setTextOrHide(V tv, String text, boolean visible) {
        if (tv != null) {
            if (visible) {
                show(tv).setText(text);
            } else {
                // The text is cleared so a hidden view that is reused later does not still carry
                // the old text.
                hide(tv).setText("");
            }
        }
        return tv;
    }

    /* Download Helper */

    public static <V extends ImageView> V loadImage(Fragment fragment, V iv, String url, boolean visible, boolean centerCrop) {
        // When visible is true, a background-style request from ImageLoader loads url into the
        // view and shows it; when false, the view is hidden and its drawable is cleared so no old
        // image stays on it.
        if (iv != null) {
            if (visible) {
                DrawableRequestBuilder<String> request = ImageLoader.createBackgroundRequest(fragment, url);
                if (centerCrop) {
                    request.centerCrop();
                }
                request.into(show(iv));
            } else {
                hide(iv).setImageDrawable(null);
            }
        }
        return iv;
    }

    /**
     * Works the same as loadImage but builds the request with createAvatarRequest.
     */
    public static <V extends ImageView> V loadThumbnail(Fragment fragment, V iv, String url, boolean visible, boolean centerCrop) {
        if (iv != null) {
            if (visible) {
                DrawableRequestBuilder<String> request = ImageLoader.createAvatarRequest(fragment, url);
                if (centerCrop) {
                    request.centerCrop();
                }
                request.into(show(iv));
            } else {
                hide(iv).setImageDrawable(null);
            }
        }
        return iv;
    }

    public static <V extends TextView> V setTextColorResource(V tv, int res) {
        ViewUtil.setTextColorRes(tv, res);
        return tv;
    }

    /* Json Helper */

    @Override
    public String toString() {
        // The instance is serialised field by field; Gson skips transient fields, such as the
        // cached DateTime in VmOrders.Order.
        return JsonHelper.getGson().toJson(this);
    }

    /* Bind Helper */

    static <VM, M> List<M> mapList(List<VM> src, Mapper<VM, M> mapper) {
        // A null src or a null mapper gives an empty list, and the result is never null.
        List<M> list = new ArrayList<>(CommonUtils.size(src));
        if (null != mapper && null != src) {
            for (VM vm : src) {
                // There is one result per source element, in source order, and null results from
                // the mapper are kept.
                list.add(mapper.map(vm));
            }
        }
        return list;
    }

    protected interface Mapper<P, M> {
        M map(P item);
    }

    // Reuses existing child views first, then trims extra children or inflates missing ones
    protected <VM, V extends View> void bindList(List<VM> vms, ViewGroup parent, int layoutId, ViewBinder<VM, V> binder) {
        // Nothing is done when parent, vms or binder is null.
        if (parent != null && vms != null && binder != null) {
            boolean bind = true;
            int i = 0;
            int childCount = parent.getChildCount();
            int vmCount = vms.size();
            // Existing children are rebound at the same index, and binding stops as soon as the
            // binder returns false. For example, 3 children and 5 models rebind indices 0 to 2 and
            // then handle indices 3 and 4 below, while 5 children and 2 models rebind 0 and 1 and
            // remove the 3 children at indices 2 to 4.
            for (; bind && i < childCount && i < vmCount; ++i) {
                // The cast is unchecked, so the children of parent must be of the binder's view
                // type.
                bind = binder.bind(vms.get(i), (V) parent.getChildAt(i), i, vmCount);
            }
            if (vmCount < childCount) {
                // Extra children are removed even when an earlier bind returned false.
                parent.removeViews(vmCount, childCount - vmCount);
            } else {
                // childCount now serves as the index of the next model; the loop does not run if a
                // bind above already returned false.
                for (; bind && childCount < vmCount; ++childCount) {
                    bind = binder.bind(vms.get(childCount), ViewUtil.inflate(layoutId, parent), childCount, vmCount);
                }
            }
        }
    }

    protected interface ViewBinder<VM, V extends View> {
        /**
         * Returning false stops any further bind calls for the current bindList pass.
         */
        boolean bind(VM vm, V view, int index, int count);
    }
}
