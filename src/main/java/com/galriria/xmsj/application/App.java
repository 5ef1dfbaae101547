/*
 * Sets up process-wide DeviceInfo values on creation and keeps the signed-in owner's profile in
 * one static OwnerInfo. That profile is loaded from storage at startup and wiped on termination.
 */
package com.galriria.xmsj.application;

import com.galriria.base.application.BaseApplication;
import com.galriria.base.device.DeviceInfo;
import com.galriria.base.helper.Logger;
import com.galriria.xmsj.R;

public class App extends BaseApplication {

    private static OwnerInfo owner;

    /**
     * The API base comes from a JVM system property, with the built-in default used when the
     * property is unset.
     */
    public static String getApiUrl() {
        return System.getProperty("xmsj.api.url", "http://api.salonapp.example/");
    }

    /**
     * This never returns null. It creates an empty OwnerInfo when none was loaded or after
     * clearOwnerInfo has dropped it.
     */
    public static OwnerInfo getOwnerInfo() {
        if (null != owner)
            return owner;

        return (owner = new OwnerInfo());
    }

    public static void clearOwnerInfo() {
        if (null != owner) {
            // Wipes the in-memory fields first, then deletes the stored copy, and only then drops
            // the reference.
            owner.clear().reset();
            owner = null;
        }
    }

    @Override
    protected void onAppCreate() {
        DeviceInfo.logTag = "salonapp";

        Logger.setDebugLevel(false);
        DeviceInfo.appName = getString(R.string.app_name);
        DeviceInfo.siteUrl = "http://www.salonapp.example/";
        DeviceInfo.mainThreadId = android.os.Process.myTid();

        owner = OwnerInfo.load();
    }

    @Override
    protected void onAppTerminate() {
        clearOwnerInfo();
    }

}
