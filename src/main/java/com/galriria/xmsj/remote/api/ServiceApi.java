/*
 * Fetches the studio's service list, sending studio_id from owner info and switching decryption
 * off through disableDecryption before enqueueing.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmServicesIndex;

public class ServiceApi extends BaseApi {

    public static void fetchServices(RemoteCallback<VmServicesIndex> callback) {
        new RemoteRequest<>(buildUrl("shangjia/service/getServiceList"), VmServicesIndex.class, callback)
                .addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId())
                .disableDecryption()
                .enqueue();
    }

}
