/*
 * Static entry points for sign-in and account-level lookups. Each builds a RemoteRequest for a
 * shangjia route via buildUrl, adds its form fields, and enqueues it. Results come back only
 * through the given callback. Because RemoteRequest adds studio_id itself when one is set, these
 * calls also carry it once a studio is known.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmAgreement;
import com.galriria.xmsj.remote.model.VmConfig;
import com.galriria.xmsj.remote.model.VmNoticesIndex;
import com.galriria.xmsj.remote.model.VmShopsIndex;
import com.galriria.xmsj.remote.model.VmSignIn;

public class AccountApi extends BaseApi {

    /**
     * Only the phone is sent. The callback is typed Void, so any value handed to onSuccess can
     * only be null.
     */
    public static void sendValidCode(String phone, RemoteCallback<Void> callback) {
        new RemoteRequest<>(buildUrl("shangjia/signup/sendValidCode"), Void.class, callback)
                .addParam(RequestParams.PHONE, phone)
                .enqueue();
    }

    /**
     * Phone and valid_code go out in one request, and the reply is read into VmSignIn for the
     * callback.
     */
    public static void login(String phone, String validCode, RemoteCallback<VmSignIn> callback) {
        new RemoteRequest<>(buildUrl("shangjia/signup/login"), VmSignIn.class, callback)
                .addParam(RequestParams.PHONE, phone)
                .addParam(RequestParams.VALID_CODE, validCode)
                .enqueue();
    }

    /**
     * Sends nothing beyond what RemoteRequest adds on its own, such as studio_id when one is set.
     */
    public static void logout(RemoteCallback<Void> callback) {
        new RemoteRequest<>(buildUrl("shangjia/signup/logout"), Void.class, callback)
                .enqueue();
    }

    /**
     * The agreement id comes from App.getOwnerInfo(), not from the caller.
     */
    public static void setAgreement(String phone, RemoteCallback<VmAgreement> callback) {
        new RemoteRequest<>(buildUrl("shangjia/signup/setAgreement"), VmAgreement.class, callback)
                .addParam(RequestParams.PHONE, phone)
                .addParam(RequestParams.AGREEMENT_ID, App.getOwnerInfo().getAgreementId())
                .enqueue();
    }

    public static void fetchNotices(RemoteCallback<VmNoticesIndex> callback) {
        new RemoteRequest<>(buildUrl("shangjia/notice/getNoticeList"), VmNoticesIndex.class, callback)
                .enqueue();
    }

    /**
     * The phone is supplied by the caller here, while setAgreement pairs the caller's phone with
     * an id read from App.
     */
    public static void fetchShops(String phoneNumber, RemoteCallback<VmShopsIndex> callback) {
        new RemoteRequest<>(buildUrl("shangjia/studio/getList"), VmShopsIndex.class, callback)
                .addParam(RequestParams.PHONE, phoneNumber)
                .enqueue();
    }

    /**
     * Takes no input, so the result depends only on the parameters the builder adds.
     */
    public static void fetchConfig(RemoteCallback<VmConfig> callback) {
        new RemoteRequest<>(buildUrl("shangjia/sysconf/getShangjiaConfig"), VmConfig.class, callback)
                .enqueue();
    }

}
