/*
 * Request builder used by the Api classes. The static block passes the sid and suid keys to
 * setParamKeys once, when the class loads. Each constructor call adds studio_id only when the
 * owner info holds a non-blank studio id.
 */
package com.galriria.xmsj.remote;

import com.galriria.base.StringUtils;
import com.galriria.base.cache.RequestBuilder;
import com.galriria.base.cache.RequestCallback;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.api.BaseApi.RequestParams;

public class RemoteRequest<VM> extends RequestBuilder<VM> {

    static {
        setParamKeys(RequestParams.SID, RequestParams.SUID);
    }

    public RemoteRequest(String url, Class vmCls, RequestCallback callback) {
        super(url, vmCls, callback);
        if(StringUtils.isNotBlank(App.getOwnerInfo().getStudioId())){
            addParam(RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId());
        }

    }

}
