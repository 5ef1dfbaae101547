/*
 * Base for screens hosted in a BaseActivity: it inflates the layout and reports its lifecycle to
 * the host's Navigator (confirmOpen, showIfCurrent, hideIfCurrent, confirmClose). It also offers
 * view lookup, a lazily built title bar and status view, and passes results back to whoever opened
 * it. Navigation calls reach the Navigator through the host activity, so they need the fragment
 * attached to a BaseActivity.
 */
package com.galriria.base.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.base.AppCore;
import com.galriria.base.helper.ActionBarBuilder;
import com.galriria.base.helper.LoadingStateHelper;
import com.galriria.base.helper.ViewUtil;

public abstract class BaseFragment extends Fragment implements BaseView, NavigableFragment {
    /**
     * Null gives null; the class name is the default navigation tag, see getNavTag.
     */
    public static String className(Class<?> c) { return c == null ? null : c.getName(); }

    protected NavigableFragment.Action openedListener;
    protected NavigableFragment.ResultListener resultListener;
    private NavigableFragment.NavResult result;
    private String tag;

    public static <V extends View> V findView(int id, View parent) {
        // A null parent or an id of 0 or less gives null. V is not checked, so a wrong V fails at
        // the caller's assignment.
        return parent != null && id > 0 ? parent.findViewById(id) : null;
    }
    public static TextView findTextView(int id, View parent) { return findView(id, parent); }
    public static ImageView findImageView(int id, View parent) { return findView(id, parent); }

    /**
     * Searches from getView, which is null before onCreateView returns and after the view is
     * destroyed.
     */
    @Override public <V extends View> V findView(int id) { return ViewUtil.findView(getView(), id); }
    public TextView findTextViewById(int id) { return findView(id); }
    public ViewGroup findViewGroup(int id) { return findView(id); }
    public ViewStub findViewStub(int id) { return findView(id); }
    /**
     * ViewStub.inflate takes the stub out of the hierarchy, so it inflates only on the first call
     * for a given id; keep the returned view. The result is cast to V unchecked.
     */
    public <V extends View> V inflateStub(int id) {
        ViewStub stub = findViewStub(id);
        return stub == null ? null : (V)stub.inflate();
    }
    public TextView findInflatedText(int id) { return inflateStub(id); }
    public ImageView findInflatedImage(int id) { return inflateStub(id); }

    @Override public View getContentView() { return getView(); }
    @Override public int getMenuResId() { return 0; }

    /**
     * Without setTag or reset, every instance of the same class shares the class name as its tag.
     */
    @Override public String getNavTag() {
        return tag == null ? className(getClass()) : tag;
    }
    @Override public NavigableFragment setTag(String tag) {
        this.tag = tag;
        return this;
    }
    /**
     * Tags the instance with the current time in milliseconds as a string; two resets within one
     * millisecond give equal tags.
     */
    @Override public NavigableFragment reset() {
        return setTag("" + System.currentTimeMillis());
    }
    /**
     * Opens next in the host's content container; on NavigationException the trace is printed and
     * this is still returned.
     */
    @Override public NavigableFragment setNext(NavigableFragment next) {
        try {
            getNavigator().navigateTo(next, getHostActivity().getContentResId());
        }catch(Navigator.NavigationException e) { e.printStackTrace(); }
        return this;
    }
    /**
     * Same link the other way round: previous opens this. A null previous is ignored.
     */
    @Override public NavigableFragment setPrevious(NavigableFragment previous) {
        if(previous != null) previous.setNext(this);
        return this;
    }
    /**
     * Unlike setNext, the container id comes from the caller, and replaceCurrent is passed on to
     * navigateToOrReplace.
     */
    @Override public NavigableFragment attach(NavigableFragment next, int contentResId, boolean replaceCurrent) {
        try {
            getNavigator().navigateToOrReplace(next, contentResId, replaceCurrent);
        }catch(Navigator.NavigationException e) { e.printStackTrace(); }
        return this;
    }
    @Override public NavigableFragment attachWithTag(NavigableFragment next, String tag) {
        try {
            getNavigator().replaceTag(next, tag, getHostActivity().getContentResId());
        }catch(Navigator.NavigationException e) { e.printStackTrace(); }
        return this;
    }
    @Override public NavigableFragment replaceWith(NavigableFragment replacement) {
        // Puts replacement under this fragment's tag, in place of this fragment.
        return attachWithTag(replacement, getNavTag());
    }
    @Override public NavigableFragment closeTag(String closeTag) {
        getNavigator().closeTag(closeTag);
        return this;
    }
    /**
     * Closes this fragment's own tag; back press and the title bar's up button both go through
     * here.
     */
    @Override public NavigableFragment clear() {
        return closeTag(getNavTag());
    }
    @Override public NavigableFragment closeAfter(String closeAfterTag) {
        getNavigator().closeAfter(closeAfterTag);
        return this;
    }

    @Override public boolean isCurrent() { return getNavigator().isCurrent(this); }

    @Override
    public NavigableFragment setResult(NavigableFragment.NavResult navResult) {
        this.result = navResult;
        return this;
    }
    public NavigableFragment setSuccessResult() {
        return setResult(NavigableFragment.NavResult.ofOpen());
    }
    public NavigableFragment setResult(Object result) {
        return setResult(NavigableFragment.NavResult.ofOpen(result));
    }
    @Override public NavigableFragment setOnOpenedListener(NavigableFragment.Action openedListener) {
        this.openedListener = openedListener;
        return this;
    }
    @Override public NavigableFragment setResultListener(NavigableFragment.ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }
    @Override
    public NavigableFragment onOpened() {
        if(openedListener != null) openedListener.run();
        return this;
    }
    /**
     * Reports the stored result, or NavResult.ofNone() when no result was set, so the listener
     * hears of every close.
     */
    @Override
    public NavigableFragment onClosed() {
        if(resultListener != null) resultListener.onResult(result != null ? result : NavigableFragment.NavResult.ofNone());
        return this;
    }
    @Override public void onShow() {
    }
    @Override public void onHide() {
        hideKeyboard();
    }
    /**
     * Closes this fragment's tag and always reports the back press as handled.
     */
    @Override public boolean handleBackPressed() {
        clear();
        return true;
    }

    /**
     * Inflates without attaching, as the framework attaches the returned view. The click listener
     * makes the root clickable, so taps on empty space are consumed here and hide the keyboard.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        view.setOnClickListener(new FragmentClickListener(this));
        return view;
    }
    
    /**
     * confirmOpen runs first; base and core are set before onInitViews and onInitData so both
     * hooks can use them.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNavigator().confirmOpen(this);
        this.core = this.base = AppCore.getInstance();
        onInitViews();
        onInitData();
    }
    @Override public void onResume() {
        super.onResume();
        getNavigator().showIfCurrent(this);
    }
    @Override public void onPause() {
        super.onPause();
        getNavigator().hideIfCurrent(this);
    }
    /**
     * Tells the Navigator first, then clears requests with a DestroyCallback that releases each
     * RequestOps it gets. All references are nulled, so the title bar and status view are rebuilt
     * if the view comes back, and getNavTag falls back to the class name.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        getNavigator().confirmClose(this);
        if(base != null) base.clearRequests(new DestroyCallback(this));
        if(statusView != null) statusView.release();

        this.titleBar = null;
        this.statusView = null;
        this.core = this.base = null;
        this.tag = null;
        this.openedListener = null;
        this.resultListener = null;
        this.result = null;
    }
    /**
     * A null intent, or one no installed activity resolves, is dropped silently instead of
     * throwing ActivityNotFoundException.
     */
    @Override public void startActivityForResult(Intent it, int request) {
        if(it != null && it.resolveActivity(getActivity().getPackageManager()) != null)
            super.startActivityForResult(it, request);
    }

    protected int getColor(int resId) { return getResources().getColor(resId); }
    protected int getIntegerRes(int resId) { return getResources().getInteger(resId); }

    @SuppressWarnings("unchecked")
    protected <T> T getViewTag(View v) {
        return v != null ? (T)v.getTag() : null;
    }

    public AppCore getBase() {
        return base;
    }

    public LoadingStateHelper getStatusView() {
        if(statusView == null)
            statusView = LoadingStateHelper.createAndroid(getView());
        return statusView;
    }

    public com.galriria.base.helper.ActionBarBuilder getTitleBar() {
        return initTitleBar(true);
    }
    /**
     * hasBackIcon only matters on the first call; once the bar exists it is returned unchanged.
     * With the icon, the up button closes this fragment.
     */
    public com.galriria.base.helper.ActionBarBuilder initTitleBar(boolean hasBackIcon) {
        if(titleBar == null) {
            titleBar = ActionBarBuilder.createOverlay(this);
            if(hasBackIcon) {
                titleBar.setUpIcon(com.galriria.base.R.drawable.xlxl_back_light)
                .setUpClickListener(new BaseFragmentClickListener(this));
            }
        }
        return titleBar;
    }
    /**
     * Any navigation call fails here if the fragment is detached or the host is not a
     * BaseActivity.
     */
    protected com.galriria.base.ui.Navigator getNavigator() {
        return getHostActivity().navigator;
    }
    public void finishActivity() {
        Activity a = getActivity();
        if(a != null) a.finish();
    }
    public <T extends BaseActivity> T getHostActivity() { return (T)getActivity(); }
    protected AppCore getHostBase() { return getHostActivity().core; }
    // Hides the soft keyboard of the host activity
    public boolean hideKeyboard() {
        return ViewUtil.hideKeyboard(getActivity());
    }

    /**
     * WebProgressClient reads titleBar and statusView directly; both are null until first built
     * and again after onDestroyView.
     */
    public com.galriria.base.helper.ActionBarBuilder titleBar;
    public com.galriria.base.helper.LoadingStateHelper statusView;
    public com.galriria.base.AppCore base;
    /**
     * The same AppCore as base.
     */
    public com.galriria.base.AppCore core;

    @Override public int getContentResId() { return 0; }
    @Override public void onBindListeners() {
    }

    // Other names for the members above.
    public static String tagOf(Class<?> c) { return className(c); }
    public <V extends View> V find(int id) { return findView(id); }
    public View getRootView() { return getContentView(); }
    public com.galriria.base.helper.ActionBarBuilder withBackButton(boolean hasBackIcon) { return initTitleBar(hasBackIcon); }
    public NavigableFragment open(NavigableFragment next) { return setNext(next); }
    public NavigableFragment openFrom(NavigableFragment previous) { return setPrevious(previous); }
    public NavigableFragment showFrom(NavigableFragment previous) { return setPrevious(previous); }
    public NavigableFragment goBack() { return clear(); }
    public NavigableFragment notifyResult() { return setSuccessResult(); }
    public void close() { finishActivity(); }
}
