/*
 * Shows a loading indicator, an error view with a reload action, or neither, over existing
 * content. Each variant inflates or hosts a layout whose loading and reload children are found by
 * bindViews; show, hide and showError then switch those views and the root between VISIBLE and
 * GONE. A reload click is wrapped in a ReloadClickListener that returns the helper to loading
 * before running the callback. GifLoading and WebLoading add gif playback and a tip label, while
 * DialogLoading places the same layout in a non-cancelable dialog whose views are bound only once
 * the dialog creates them.
 */
package com.galriria.base.helper;

import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.ActionListener;
import com.galriria.base.R;
import com.galriria.base.view.GifView;
import com.galriria.base.view.LightDialogFragment;

/**
 * Loading view
 */
public abstract class LoadingStateHelper {
    /**
     * Root of the inflated layout; release detaches it from its parent and clears it.
     */
    protected View rootView;
    /**
     * Child with id loading, looked up by bindViews; GifLoading treats it as a GifView.
     */
    protected View loadingView;
    /**
     * Child with id reload; it receives the click listener set by setReloadListener.
     */
    protected View reloadView;

    /**
     * 创建一个基于Android原生控件的Loading
     */
    public static AndroidLoading createAndroid(View parent) {
        return new AndroidLoading(parent);
    }

    /**
     * 创建一个基于对话框的Loading
     */
    public static DialogLoading createDialog(FragmentManager manager) {
        return new DialogLoading(manager);
    }

    /**
     * 创建一个带提示文字的Loading
     */
    public static WebLoading createWeb(View parent) {
        return new WebLoading(parent);
    }

    /**
     * 创建一个基于gif的loading
     */
    public static GifLoading createGif(View parent) {
        return new GifLoading(parent);
    }

    public View getRootView() {
        return rootView;
    }

    public LoadingStateHelper show() {
        // Acts only when the loading view is not already visible, so repeated calls do not re-show
        // anything.
        if (!ViewUtil.isVisible(loadingView)) {
            ViewUtil.hide(reloadView);
            // showAll does not skip null entries, so these views must have been bound first.
            ViewUtil.showAll(loadingView, rootView);
        }

        return this;
    }

    public LoadingStateHelper hide() {
        // Hides all three views, leaving the content beneath the root in view.
        ViewUtil.hideAll(reloadView, loadingView, rootView);

        return this;
    }

    public LoadingStateHelper showError(ActionListener reloadListener) {
        // Calls the possibly overridden hide first, so, for example, GifLoading hides its gif
        // before the reload view appears.
        hide();

        ViewUtil.showAll(reloadView, rootView);

        return setReloadListener(reloadListener);
    }

    // Other names for show, hide and showError.
    public LoadingStateHelper showLoading() { return show(); }
    public LoadingStateHelper showContent() { return hide(); }
    public LoadingStateHelper hideLoading() { return hide(); }
    public LoadingStateHelper dismiss() { return hide(); }
    public LoadingStateHelper showRetry(ActionListener reloadListener) { return showError(reloadListener); }

    public LoadingStateHelper release() {
        hide();

        // Hides before detaching, then clears all three fields.
        ViewUtil.removeFromParent(rootView);

        rootView = loadingView = reloadView = null;

        return this;
    }

    protected LoadingStateHelper inflateInto(View parent, int layoutId) {
        // The parent must be a ViewGroup; the layout is added to it as a child before its views
        // are bound.
        View root = ViewUtil.inflateAttached(layoutId, (ViewGroup) parent);

        return bindViews(root);
    }

    protected LoadingStateHelper bindViews(View root) {
        rootView = root;
        // findView returns null when root is null, leaving both children unset.
        loadingView = ViewUtil.findView(root, R.id.loading);
        reloadView = ViewUtil.findView(root, R.id.reload);

        return this;
    }

    protected LoadingStateHelper setReloadListener(ActionListener reloadListener) {
        // A null listener removes any click handler; otherwise the wrapper shows loading and
        // detaches itself on the first click.
        if (reloadView != null)
            reloadView.setOnClickListener(reloadListener == null ? null :
                new ReloadClickListener(this, reloadListener));

        return this;
    }

    public static class AndroidLoading extends LoadingStateHelper {
        public AndroidLoading(View parent) {
            inflateInto(parent, R.layout.xlxl__loading_android);
        }
    }

    public static class GifLoading extends LoadingStateHelper {
        public GifLoading(View parent) {
            inflateInto(parent, R.layout.xlxl__loading);
        }

        @Override
        public LoadingStateHelper show() {
            // Cast of loadingView, so the layout's loading child must be a GifView.
            GifView gif = gifView();
            // Read before super.show() makes the gif visible.
            boolean hidden = !ViewUtil.isVisible(gif);

            super.show();

            if (gif != null) {
                // Runs only when the gif was not already visible, so repeated show calls leave it
                // as is.
                if (hidden) {
                    gif.show();
                    gif.play();
                }
            }

            return this;
        }

        @Override
        public LoadingStateHelper hide() {
            super.hide();

            // Skips the gif when no loading view was bound.
            if (loadingView != null)
                gifView().hide();

            return this;
        }

        @Override
        public LoadingStateHelper release() {
            // Must run before super.release, which nulls loadingView and would leave gifView
            // returning null.
            if (loadingView != null)
                gifView().hide();

            return super.release();
        }

        private GifView gifView() {
            return (GifView) loadingView;
        }
    }

    public static class WebLoading extends LoadingStateHelper {
        private TextView tipView;

        public WebLoading(View parent) {
            inflateInto(parent, R.layout.xlxl__loading_web);

            // Looked up inside the loading view, not the root.
            tipView = ViewUtil.findView(loadingView, R.id.loading_web_tip);
        }

        public WebLoading setTip(String tip) {
            tipView.setText(tip);

            return this;
        }

        public WebLoading setTip(int tipRes) {
            tipView.setText(tipRes);

            return this;
        }

        @Override
        public LoadingStateHelper show() {
            super.show();

            // An empty tip hides the label; for example, after setTip("") the next show leaves
            // only the loading view visible.
            ViewUtil.setVisible(tipView, tipView.getText().toString().length() > 0);

            return this;
        }
    }

    public static class DialogLoading extends LoadingStateHelper {
        private LightDialogFragment dialog;

        public DialogLoading(FragmentManager manager) {
            // With a null manager no dialog exists, and show, hide and showError do nothing beyond
            // setReloadListener.
            if (manager != null) {
                dialog = LightDialogFragment.newInstance(manager)
                    .setContentLayout(R.layout.xlxl__loading_android)
                    .setCreatedListener(new DialogViewBinder(this))
                    .setTheme(R.style.xlxl_app_holo_light_dialog_wrap);

                // Marks the dialog as not cancelable.
                dialog.setCancelable(false);
            }
        }

        @Override
        public LoadingStateHelper show() {
            if (dialog != null) {
                // Shows the dialog only when it is not yet added, so repeated show calls do not
                // add it twice.
                if (!dialog.isAdded())
                    dialog.showDialog();

                ViewUtil.hide(reloadView);
                ViewUtil.show(loadingView);
            }

            return this;
        }

        @Override
        public LoadingStateHelper hide() {
            if (dialog != null)
                dialog.dismiss();

            return this;
        }

        @Override
        public LoadingStateHelper showError(ActionListener reloadListener) {
            if (dialog != null) {
                ViewUtil.hide(loadingView);
                ViewUtil.show(reloadView);
            }

            return setReloadListener(reloadListener);
        }

        @Override
        public LoadingStateHelper release() {
            return hide();
        }
    }
}
