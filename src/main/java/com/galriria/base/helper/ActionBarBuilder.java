package com.galriria.base.helper;

import android.app.Fragment;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.res;

/**
 * for actionbar action only, in case of actionbar style change, suggest you wrapping it with the new class.
 */
public abstract class ActionBarBuilder {
    protected ViewGroup root;
    protected TextView upView;
    protected TextView moreView;
    protected TextView titleView;

    /**
     * Needs fragment.getView() to be non-null, so call this only after the fragment's view exists.
     */
    public static OverlayActionBar createOverlay(Fragment fragment) {
        return new OverlayActionBar(fragment);
    }

    public static ExistingActionBar createExisting(Fragment fragment) {
        return new ExistingActionBar(fragment);
    }

    public View getRoot() {
        return root;
    }

    public View getUpView() {
        return upView;
    }

    public View getMoreView() {
        return moreView;
    }

    public View getTitleView() {
        return titleView;
    }

    public <V extends View> V findView(int id) {
    	// Unchecked cast; a wrong target type fails at the caller. Throws NullPointerException
    	// when root is null.
    	return (V)root.findViewById(id);
    }

    public ActionBarBuilder setUpText(String text) {
        upView.setText(text);
        return this;
    }

    public ActionBarBuilder setMoreText(String text) {
        moreView.setText(text);
        return this;
    }

    public ActionBarBuilder setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public ActionBarBuilder setUpText(int textId) {
        upView.setText(textId);
        return this;
    }

    public ActionBarBuilder setMoreText(int textId) {
        moreView.setText(textId);
        return this;
    }

    public ActionBarBuilder setTitleText(int textId) {
        titleView.setText(textId);
        return this;
    }

    public ActionBarBuilder setUpIcon(int resId) {
        // The up icon goes on the left side.
        upView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public ActionBarBuilder setMoreIcon(int resId) {
        // The more icon goes on the right side, after the text.
        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        return this;
    }

    public ActionBarBuilder setTitleIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /**
     * Does nothing in the base class; OverlayActionBar overrides it.
     */
    public ActionBarBuilder setStyle(int which) {
        return this;
    }

    public ActionBarBuilder setUpClickListener(View.OnClickListener listener) {
        // Always shows the view. A null listener leaves it visible but disabled.
        ViewUtils.show(upView).setEnabled(listener != null);
        upView.setOnClickListener(listener);
        return this;
    }

    public ActionBarBuilder setMoreClickListener(View.OnClickListener listener) {
        ViewUtils.show(moreView).setEnabled(listener != null);
        moreView.setOnClickListener(listener);
        return this;
    }
    public ActionBarBuilder setTitleClickListener(View.OnClickListener listener) {
        ViewUtils.show(titleView).setEnabled(listener != null);
        titleView.setOnClickListener(listener);
        return this;
    }

    public ActionBarBuilder setRootClickListener(View.OnClickListener listener) {
        // Only the root is null-checked; the other setters throw NullPointerException when no
        // action bar was found.
        if (root != null) {
            root.setOnClickListener(listener);
        }
        return this;
    }

    public static class OverlayActionBar extends ActionBarBuilder {
        private OverlayActionBar(Fragment fragment) {
            // With a null fragment every view stays null, and the setters then throw
            // NullPointerException.
            if (fragment != null) {
                // search in fragment view firstly
                root = (ViewGroup) ViewUtils.findView(fragment.getView(), res.IdRes.xlxl_actionbar);
                if (root == null) {
                    // if not found, inflate layout and wrapped it in
                    root = (ViewGroup) ViewUtils.inflate(res.LayoutRes.xlxl__actionbar, (ViewGroup) fragment.getView());
                    // wrapping it into the position layout ours.
                    int margin = ViewUtils.getDimensionOrZero(root.getResources(), res.DimenRes.xlxl_actionbar_height);
                    // The cast requires the inflated bar's layout params to be MarginLayoutParams.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                    margin = -margin;
                    // A negative top margin equal to the bar height moves the bar up by its own
                    // height. A 48px height gives a top margin of -48.
                    params.setMargins(0, margin, 0, 0);
                }

                upView = (TextView) findView(res.IdRes.xlxl_actionbar_up);
                moreView = (TextView) findView(res.IdRes.xlxl_actionbar_more);
                titleView = (TextView) findView(res.IdRes.xlxl_actionbar_title);
            }
        }

        @Override
        public ActionBarBuilder setStyle(int which) {
            switch (which) {
                case ActionBarMode.MODE_TRANSPARENT:
                    root.setBackgroundResource(res.DrawableRes.xlxl_actionbar_bg);
                    // The background stays set but is fully transparent.
                    root.getBackground().setAlpha(0);
                    int greyLight = root.getResources().getColor(android.R.color.white);

                    titleView.setTextColor(greyLight);
                    upView.setTextColor(greyLight);
                    moreView.setTextColor(greyLight);
                    break;

                case ActionBarMode.MODE_LIGHT:
                    root.setBackgroundResource(res.DrawableRes.xlxl_actionbar_bg_xmdp);
                    // 0xFFFFFFFF is opaque white in ARGB.
                    titleView.setTextColor(0xFFFFFFFF);
                    upView.setTextColor(0xFFFFFFFF);
                    moreView.setTextColor(0xFFFFFFFF);
                    break;

                case ActionBarMode.MODE_DEFAULT:
                // Unknown modes fall back to the default style.
                default:
                    root.setBackgroundResource(res.DrawableRes.xlxl_actionbar_bg);

                    Resources resources = root.getResources();
                    titleView.setTextColor(resources.getColor(res.DrawableRes.xlxl_actionbar_title_color));
                    int grey = resources.getColor(res.DrawableRes.xlxl_actionbar_color);
                    upView.setTextColor(grey);
                    moreView.setTextColor(grey);
                    break;
            }
            return this;
        }

        public static final class ActionBarMode {
            public static final int MODE_DEFAULT = 0;
            public static final int MODE_TRANSPARENT = 1;
            public static final int MODE_LIGHT = 2;
        }
    }

    /**
     * Looks up an action bar already in the fragment's view and never inflates one. If none is
     * found, root and the child views stay null.
     */
    public static class ExistingActionBar extends ActionBarBuilder {
        private ExistingActionBar(Fragment fragment) {
            if (fragment != null) {
                // search in fragment view firstly
                root = (ViewGroup) ViewUtils.findView(fragment.getView(), res.IdRes.xlxl_actionbar);
                upView = (TextView) findView(res.IdRes.xlxl_actionbar_up);
                moreView = (TextView) findView(res.IdRes.xlxl_actionbar_more);
                titleView = (TextView) findView(res.IdRes.xlxl_actionbar_title);
            }
        }
    }
}
