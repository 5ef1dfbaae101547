/*
 * Fetches one page of the studio's orders, adding filters only when the caller asks for them.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmOrders;

public class OrderApi extends BaseApi {

    public static void fetchOrders(String beauticianUid, int orderType, int pageIndex, RemoteCallback<VmOrders> callback) {
        RemoteRequest<VmOrders> request = new RemoteRequest<>(buildUrl("shangjia/order/getOrderList"), VmOrders.class, callback);
        request.addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId()) // 工作室标识号
                .addParam(RequestParams.PAGE_ID, pageIndex);
        // A null beauticianUid leaves buid out of the request entirely, so no beautician filter is
        // sent.
        if (beauticianUid != null) {
            request.addParam(RequestParams.BUID, beauticianUid);
        }
        // An orderType of 0 or below omits order_type. For example, 0 sends only studio_id and
        // pageid plus the builder's own fields, while 2 adds order_type=2.
        if (orderType > 0) {
            request.addParam(RequestParams.ORDER_TYPE, orderType);
        }
        request.enqueue();
    }

}
