/*
 * Host activity for fragment navigation. onCreate builds the Navigator and a per-activity AppCore
 * and installs a bare FrameLayout as the content view. It then calls onInitViews, where subclasses
 * open their first fragment into that container. Back presses go to the topmost fragment first.
 */
package com.galriria.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galriria.base.AppCore;
import com.galriria.base.R;

/**
 * An activity that shows a stack of BaseFragments, one at a time, in a FrameLayout it creates as
 * its content view.
 */
public abstract class BaseActivity extends Activity {
    public Navigator navigator;
    public AppCore core;

    /**
     * Starts the activity from another one.
     */
    public static void start(Activity from, Class<?> activity) {
        from.startActivity(new Intent(from, activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = new Navigator(this);
        core = AppCore.getInstance();

        FrameLayout content = new FrameLayout(this);
        // The container takes the id that fragments are added into, so overriding getContentResId
        // changes where they go.
        content.setId(getContentResId());
        setContentView(content);

        onInitViews();
    }

    /**
     * The id of the container the fragments are shown in.
     */
    public int getContentResId() {
        return R.id.xlxl_activity_content;
    }

    /**
     * Runs at the end of onCreate, when the container exists; opens the first fragment.
     */
    public void onInitViews() {
    }

    /**
     * Starts another activity of this app.
     */
    public void open(Class<?> activity) {
        start(this, activity);
    }

    @Override
    public void onBackPressed() {
        NavigableFragment current = navigator.getCurrent();
        // Without an open fragment, or when that fragment declines the press, the default back
        // handling runs.
        if (current == null || !current.handleBackPressed())
            super.onBackPressed();
    }
}
