/*
 * Keeps a process-wide static list of listeners. On each broadcast it first calls
 * DeviceInfo.loadNetworkState with the context, then calls onChanged on the listeners in the order
 * they were added. Listeners stay registered until they are removed or cleared.
 */
package com.galriria.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriria.base.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    // 网络改变监听
    public interface NetworkListener {
        void onChanged();
    }

    private static List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    public static boolean addListener(NetworkListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry; true is
        // returned either way.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return true;
    }

    public static boolean removeListener(NetworkListener listener) {
        return listeners.remove(listener);
    }

    public static boolean clearListeners() {
        listeners.clear();
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfo.loadNetworkState(context);

        Iterator<NetworkListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            NetworkListener listener = iterator.next();
            // Null entries are dropped through the iterator instead of being called.
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onChanged();
            }
        }
    }
}
