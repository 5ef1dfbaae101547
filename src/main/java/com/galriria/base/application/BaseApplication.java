/*
 * Process entry point. onCreate records the instance, drops any cached session and starts the
 * shared services. Only then does it call onAppCreate, so subclasses can rely on every service
 * being ready. getSession builds the session lazily from Pref.
 */
package com.galriria.base.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.galriria.base.cache.Http;
import com.galriria.base.device.DeviceInfo;
import com.galriria.base.helper.Pref;
import com.galriria.base.helper.ToastUtil;

/**
 * Starts the base services (preferences, HTTP, toasts, database, device info) before the app's own
 * start-up in onAppCreate.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static Session session;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The signed-in account, loaded from Pref on first use.
     */
    public static Session getSession() {
        // The session is built lazily, so Pref.init has already run in onCreate before
        // Session.load reads from it.
        if (session == null)
            session = Session.load();
        return session;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The session is cleared here so that the next getSession reads the stored account afresh.
        session = null;

        // Session.load reads Pref, so Pref is initialised before anything else.
        Pref.init(this);
        Http.init(this);
        ToastUtil.init(this);
        ActiveAndroid.initialize(this);
        DeviceInfo.load(this);

        onAppCreate();
    }

    @Override
    public void onTerminate() {
        // The subclass's teardown runs before the platform's own.
        onAppTerminate();
        super.onTerminate();
    }

    /**
     * The app's own start-up; the base services are ready when it runs.
     */
    protected void onAppCreate() {
    }

    protected void onAppTerminate() {
    }
}
