/*
 * Loads three home-screen parts, each into its own model: the order overview, the tool config, and
 * the user's own info. Each call reads the studio id from App's owner info at call time.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmHomeA;
import com.galriria.xmsj.remote.model.VmHomeB;
import com.galriria.xmsj.remote.model.VmHomeC;

public class HomeApi extends BaseApi {

    public static void fetchOverview(RemoteCallback<VmHomeA> callback) {
        // The only call in this file that also adds sid and suid taken from App.getSession(), the
        // same keys RemoteRequest registers through setParamKeys.
        new RemoteRequest<>(buildUrl("shangjia/order/getOrderOverView"), VmHomeA.class, callback)
                .addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId()) // 工作室标识号
                .addParam(RequestParams.SID, App.getSession().getSid())
                .addParam(RequestParams.SUID, App.getSession().getSuid())
                .enqueue();
    }

    public static void fetchUserInfo(RemoteCallback<VmHomeC> callback) {
        new RemoteRequest<>(buildUrl("shangjia/user/my"), VmHomeC.class, callback)
                .addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId())
                .enqueue();
    }

    public static void fetchToolConfig(RemoteCallback<VmHomeB> callback) {
        new RemoteRequest<>(buildUrl("shangjia/studio/getToolConfig"), VmHomeB.class, callback)
                .addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId())
                .enqueue();
    }

}
