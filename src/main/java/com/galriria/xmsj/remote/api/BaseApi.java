/*
 * Shared base for the Api classes. buildUrl joins App's API base with a route, and RequestParams
 * holds the form field names, so a renamed server field changes in one place.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;

public class BaseApi {

    /**
     * The route is appended to App.getApiUrl() with no separator added. Any slash must come
     * from that base.
     */
    protected static String buildUrl(String route) {
        return App.getApiUrl() + route;
    }

    /**
     * Interface fields are implicitly public static final. RemoteRequest also reads SID, SUID and
     * STUDIO_ID from here.
     */
    public interface RequestParams {
        String SID = "sid";
        String SUID = "suid";
        String STUDIO_ID = "studio_id";
        String BUID = "buid";
        String ORDER_TYPE = "order_type";
        String PAGE_ID = "pageid";
        String NAME = "name";
        String PHONE = "phone";
        String VALID_CODE = "valid_code";
        String AGREEMENT_ID = "agreement_id";
        String BONUS_NAME = "bonus_name";
        String ST_TIME = "st_time";
        String ET_TIME = "et_time";
        String EXPIRE_TIME = "expire_time";
        String SERVICE_PHONE = "service_phone";
        String REMARK = "remark";
        String BONUS_COUNT = "bonus_count";
        String BONUS_ID = "bonus_id";
        String ENCODE = "encode";
        String BONUS_CODE = "bonus_code";
    }
}
