/*
 * Wraps an action bar layout inside a Fragment's view: an up view, a more view and a title view
 * under one root, all set through chained setters. OverlayActionBar finds the bar in the fragment
 * view or inflates it there with a negative top margin, and can restyle it; ExistingActionBar only
 * looks the bar up. Both leave every field null when the fragment is null. The text, icon and
 * listener setters then throw, while setRootClickListener checks root for null first.
 */
package com.galriria.base.helper;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.R;

/**
 * for actionbar action only, in case of actionbar style change, suggest you wrapping it with the new class.
 */
public abstract class ActionBarBuilder {
    /**
     * Null when the fragment was null, or for ExistingActionBar when its view has no bar with that
     * id; the child views are then null too.
     */
    protected ViewGroup root;
    protected TextView upView;
    protected TextView moreView;
    protected TextView titleView;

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
    	// Unchecked cast; a wrong target type fails at the caller. Returns null when root is null.
    	return ViewUtil.findView(root, id);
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
        // The icon goes in the start slot, left of the up text, sized by its intrinsic bounds; a
        // resId of 0 removes it.
        upView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public ActionBarBuilder setMoreIcon(int resId) {
        // The more icon goes in the end slot, right of its text.
        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        return this;
    }

    public ActionBarBuilder setTitleIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /**
     * The base class ignores the mode; only OverlayActionBar applies one.
     */
    public ActionBarBuilder setStyle(int mode) {
        return this;
    }

    public ActionBarBuilder setUpClickListener(View.OnClickListener listener) {
        // ViewUtil.show runs whatever the listener is, and enabled follows listener != null, so
        // passing null leaves the view disabled.
        ViewUtil.show(upView).setEnabled(listener != null);
        upView.setOnClickListener(listener);
        return this;
    }

    public ActionBarBuilder setMoreClickListener(View.OnClickListener listener) {
        ViewUtil.show(moreView).setEnabled(listener != null);
        moreView.setOnClickListener(listener);
        return this;
    }
    public ActionBarBuilder setTitleClickListener(View.OnClickListener listener) {
        ViewUtil.show(titleView).setEnabled(listener != null);
        titleView.setOnClickListener(listener);
        return this;
    }

    public ActionBarBuilder setRootClickListener(View.OnClickListener listener) {
        // Unlike the other setters, this one does nothing when root is null instead of throwing.
        if (root != null) {
            root.setOnClickListener(listener);
        }
        return this;
    }

    // Other names for the members above: left = up (back), right = action = more, bar = root.
    public ActionBarBuilder setTitle(int textId) { return setTitleText(textId); }
    public ActionBarBuilder setTitle(String text) { return setTitleText(text); }
    public ActionBarBuilder setTitleRes(int textId) { return setTitleText(textId); }
    public ActionBarBuilder setOnTitleClickListener(View.OnClickListener listener) { return setTitleClickListener(listener); }
    public ActionBarBuilder setLeftIcon(int resId) { return setUpIcon(resId); }
    public ActionBarBuilder setLeftClickListener(View.OnClickListener listener) { return setUpClickListener(listener); }
    public ActionBarBuilder setOnLeftClickListener(View.OnClickListener listener) { return setUpClickListener(listener); }
    public ActionBarBuilder setOnBackClickListener(View.OnClickListener listener) { return setUpClickListener(listener); }
    public ActionBarBuilder setRightText(int textId) { return setMoreText(textId); }
    public ActionBarBuilder setRightIcon(int resId) { return setMoreIcon(resId); }
    public ActionBarBuilder setRightClickListener(View.OnClickListener listener) { return setMoreClickListener(listener); }
    public ActionBarBuilder setAction(int textId) { return setMoreText(textId); }
    public ActionBarBuilder setOnActionClickListener(View.OnClickListener listener) { return setMoreClickListener(listener); }
    public View getRightView() { return getMoreView(); }
    public View getActionView() { return getMoreView(); }
    public View getBarView() { return getRoot(); }

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the right view.
     */
    public ActionBarBuilder setRightVisibility(int visibility) {
        moreView.setVisibility(visibility);
        return this;
    }

    /**
     * The bar has one menu item, the right view; every index gives it.
     */
    public MenuItem menuItem(int index) {
        // Each call builds a new MenuItem over this bar; nothing is cached.
        return new MenuItem(this);
    }

    /**
     * Forwards text and click listener to the bar's more view.
     */
    public static class MenuItem {
        private final ActionBarBuilder bar;

        MenuItem(ActionBarBuilder bar) {
            this.bar = bar;
        }

        public MenuItem setText(int textId) {
            bar.setMoreText(textId);
            return this;
        }

        public MenuItem setClickListener(View.OnClickListener listener) {
            bar.setMoreClickListener(listener);
            return this;
        }
    }

    public static class OverlayActionBar extends ActionBarBuilder {
        /**
         * Private, so it is built only through createOverlay.
         */
        private OverlayActionBar(Fragment fragment) {
            if (fragment != null) {
                // search in fragment view firstly
                root = ViewUtil.findView(fragment.getView(), R.id.xlxl_actionbar);
                if (root == null) {
                    // if not found, inflate layout and wrapped it in
                    root = ViewUtil.inflate(R.layout.xlxl__actionbar, (ViewGroup) fragment.getView());
                    // wrapping it into the position layout ours.
                    int margin = ViewUtil.getDimensionOrZero(root.getResources(), R.dimen.xlxl_actionbar_height);
                    // The cast requires margin layout params, which depend on the type of the
                    // fragment view the bar was inflated into.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                    // Moves the bar up by its own height: a 48 px dimension gives a top margin of
                    // -48, and a dimension of 0 gives no shift.
                    margin = -margin;
                    params.setMargins(0, margin, 0, 0);
                }

                // Children are looked up under root in both the found and the freshly inflated
                // cases, so both need these ids.
                upView = findView(R.id.xlxl_actionbar_up);
                moreView = findView(R.id.xlxl_actionbar_more);
                titleView = findView(R.id.xlxl_actionbar_title);
            }
        }

        @Override
        public ActionBarBuilder setStyle(int mode) {
            // Each mode sets the background and all three text colours; an unknown mode falls back
            // to the default look.
            switch (mode) {
                case ActionBarMode.MODE_TRANSPARENT:
                    root.setBackgroundResource(R.drawable.xlxl_actionbar_bg);
                    // Alpha 0 keeps the background drawable in place but draws it fully
                    // transparent.
                    root.getBackground().setAlpha(0);
                    int white = root.getResources().getColor(android.R.color.white);

                    titleView.setTextColor(white);
                    upView.setTextColor(white);
                    moreView.setTextColor(white);
                    break;

                case ActionBarMode.MODE_LIGHT:
                    root.setBackgroundResource(R.drawable.xlxl_actionbar_bg_xmdp);
                    titleView.setTextColor(Color.WHITE);
                    upView.setTextColor(Color.WHITE);
                    moreView.setTextColor(Color.WHITE);
                    break;

                case ActionBarMode.MODE_DEFAULT:
                default:
                    root.setBackgroundResource(R.drawable.xlxl_actionbar_bg);

                    Resources resources = root.getResources();
                    // In this mode the title colour differs from the up and more colour, unlike
                    // the other two modes.
                    titleView.setTextColor(resources.getColor(R.color.xlxl_actionbar_title_color));
                    int grey = resources.getColor(R.color.xlxl_actionbar_color);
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

    public static class ExistingActionBar extends ActionBarBuilder {
        /**
         * Lookup only: nothing is inflated, so a fragment view without the bar leaves all four
         * views null.
         */
        private ExistingActionBar(Fragment fragment) {
            if (fragment != null) {
                // search in fragment view firstly
                root = ViewUtil.findView(fragment.getView(), R.id.xlxl_actionbar);
                upView = findView(R.id.xlxl_actionbar_up);
                moreView = findView(R.id.xlxl_actionbar_more);
                titleView = findView(R.id.xlxl_actionbar_title);
            }
        }
    }
}
