/*
 * Captures the device's active network information once and answers questions about it. snapshot
 * stores the result of ConnectivityManager.getActiveNetworkInfo, which is null when there is no
 * active network; every query checks for null first and later queries never refresh the stored
 * value. Type checks require a completed connection, and isFastMobile and getTypeLabel build on
 * those checks and on the network's subtype.
 */
package com.galriria.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
    /**
     * Null when no network was active at snapshot time; fixed after that.
     */
    private NetworkInfo networkInfo;

    private NetworkState() {
    }

    public static NetworkState snapshot(Context context) {
        NetworkState state = new NetworkState();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        state.networkInfo = cm.getActiveNetworkInfo();

        return state;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public boolean isUnavailable() {
        return networkInfo == null || !networkInfo.isAvailable();
    }

    public boolean isConnecting() {
        // True only in the gap between starting to connect and being connected.
        return networkInfo != null
            && networkInfo.isConnectedOrConnecting()
            && !networkInfo.isConnected();
    }

    public boolean isConnected() {
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isMobile() {
        // isConnected guards against a null networkInfo before getType is read.
        return isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifi() {
        return isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isBluetooth() {
        return isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH;
    }

    /**
     * 是否高速移动网络(3G、4G)
     */
    public boolean isFastMobile() {
        // Wi-Fi counts as fast regardless of subtype.
        if (isWifi())
            return true;

        if (!isMobile())
            return false;

        // Only the listed 3G and 4G subtypes count as fast; any other mobile subtype returns
        // false.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
        }

        return false;
    }

    public String getTypeLabel() {
        // Empty string when there is no network or it is unavailable.
        if (isUnavailable())
            return "";

        String label = networkInfo.getTypeName();
        String subtypeLabel = networkInfo.getSubtypeName();

        // A type name such as "MOBILE" with subtype "LTE" yields "MOBILE-LTE"; an empty subtype
        // leaves the type name alone.
        if (subtypeLabel != null && subtypeLabel.length() > 0)
            label += "-" + subtypeLabel;

        return label;
    }
}
