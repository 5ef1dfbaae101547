/*
 * Reads app-level data that takes no caller input: the city list, the welcome index content, and
 * the platform service list. Each is routed to its own shangjia path and model class. Only the
 * platform service call in this file switches decryption off.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmBusinessPeopleIndex;
import com.galriria.xmsj.remote.model.VmPlatformServicesIndex;
import com.galriria.xmsj.remote.model.VmWelcome;

public class SysconfApi extends BaseApi {

    public static void fetchCityList(RemoteCallback<VmBusinessPeopleIndex> callback) {
        new RemoteRequest<>(buildUrl("shangjia/sysconf/getCityList"), VmBusinessPeopleIndex.class, callback)
                .enqueue();
    }

    public static void fetchWelcome(RemoteCallback<VmWelcome> callback) {
        new RemoteRequest<>(buildUrl("shangjia/sysconf/index"), VmWelcome.class, callback)
                .enqueue();
    }

    public static void fetchPlatformServices(RemoteCallback<VmPlatformServicesIndex> callback) {
        // Uses the info route rather than sysconf like the other two calls here, and is the only
        // one in this file to call disableDecryption.
        new RemoteRequest<>(buildUrl("shangjia/info/getServeList"), VmPlatformServicesIndex.class, callback)
                .disableDecryption()
                .enqueue();
    }

}
