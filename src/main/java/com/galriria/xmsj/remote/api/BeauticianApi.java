/*
 * Fetches the studio's beautician list: it sends studio_id from owner info and switches decryption
 * off for this request through disableDecryption, so the reply is read into VmBeauticiansIndex
 * that way.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmBeauticiansIndex;

public class BeauticianApi extends BaseApi {

    public static void fetchBeauticians(RemoteCallback<VmBeauticiansIndex> callback) {
        new RemoteRequest<>(buildUrl("shangjia/beautician/getBeaList"), VmBeauticiansIndex.class, callback)
                .addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId())
                .disableDecryption()
                .enqueue();
    }

}
