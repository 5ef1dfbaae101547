/*
 * Contract for a layout-based screen and its set-up order: inflate getLayoutResId, then run
 * onInitViews, then onInitData, with the screen calling onBindListeners itself. findView returns
 * the view already cast to the caller's chosen type.
 */
package com.galriria.base.ui;

import android.view.View;

/**
 * A screen built from one layout.
 */
public interface BaseView {
    /**
     * The layout inflated as the screen's view.
     */
    int getLayoutResId();

    /**
     * The id of the screen's content view inside its layout; 0 when it has none.
     */
    int getContentResId();

    /**
     * Finds and sets up the views, once the view exists.
     */
    void onInitViews();

    /**
     * Starts loading the data, after onInitViews.
     */
    void onInitData();

    /**
     * Sets the listeners; screens call it themselves when their views are ready.
     */
    void onBindListeners();

    <V extends View> V findView(int id);

    View getContentView();

    /**
     * The menu resource, 0 for none.
     */
    int getMenuResId();
}
