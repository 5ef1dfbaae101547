/*
 * Process-wide static snapshot of device, app and network facts. BaseApplication calls load once
 * at start-up to fill everything. loadNetworkState later refreshes only the network fields, so
 * those are the only ones that change. Readers see whatever the last call wrote.
 */
package com.galriria.base.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galriria.base.helper.NetworkState;

/**
 * Facts about the device, the app and the network, sent with every request.
 */
public class DeviceInfo {
    /**
     * Settings.Secure.ANDROID_ID.
     */
    public static String deviceId;
    /**
     * The app's versionName.
     */
    public static String versionName;
    /**
     * The distribution channel: the application meta-data "UMENG_CHANNEL", null when absent.
     */
    public static String channel;
    /**
     * The mobile network operator's name, e.g. "China Mobile"; empty without a SIM.
     */
    public static String networkOperator;
    /**
     * The current network type, e.g. "WIFI" or "MOBILE-LTE"; empty without a network. Sent as "net".
     */
    public static String networkType;
    /**
     * True while no network is available; the HTTP layer then sends nothing.
     */
    public static boolean networkUnavailable;

    /**
     * The log tag.
     */
    public static String logTag;
    /**
     * Values the app keeps here for its own use; base does not read them.
     */
    public static String appName;
    /**
     * load never sets siteUrl or mainThreadId, so they keep whatever the app assigns.
     */
    public static String siteUrl;
    public static int mainThreadId;

    /**
     * Fills every device, app and network field.
     */
    public static void load(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the package lookup fails, versionName and channel keep their previous values (null on
        // the first load). The network state is still loaded below.
        try {
            PackageManager pm = context.getPackageManager();
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data leaves channel null rather than throwing.
            channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadNetworkState(context);
    }

    /**
     * Refreshes the network fields (operator, type, availability); run again on every connectivity
     * change.
     */
    public static void loadNetworkState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the operator is null rather than empty.
        networkOperator = tm == null ? null : tm.getNetworkOperatorName();

        // One snapshot feeds both fields, so the type and the availability always describe the
        // same moment.
        NetworkState state = NetworkState.snapshot(context);
        networkType = state.getTypeLabel();
        networkUnavailable = state.isUnavailable();
    }
}
