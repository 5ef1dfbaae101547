/*
 * Red packet operations for the merchant. Each method builds a RemoteRequest for a shangjia/bonus
 * route, adds only the fields its call needs, and enqueues it. studio_id is left to
 * RemoteRequest's constructor. The scan and verify calls fill the same VmRedPacketsShow model, so
 * one view can show a packet whether it was found from a scanned string or a typed code.
 */
package com.galriria.xmsj.remote.api;

import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.RemoteRequest;
import com.galriria.xmsj.remote.model.VmRedPackets;
import com.galriria.xmsj.remote.model.VmRedPacketsNew;
import com.galriria.xmsj.remote.model.VmRedPacketsShow;

public class BonusApi extends BaseApi {

    /**
     * pageIndex goes out as pageid, the same key OrderApi uses for paging. No bounds check is made
     * here.
     */
    public static void fetchRedPackets(int pageIndex, RemoteCallback<VmRedPackets> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/getBonusList"), VmRedPackets.class, callback)
                .addParam(RequestParams.PAGE_ID, pageIndex)
                .enqueue();
    }

    /**
     * The three times are sent as the strings given, with no parsing or checks. Their format must
     * already be what the server accepts.
     */
    public static void createRedPacket(String name, String stTime, String etTime, String expireTime, String servicePhone,
                                       String remark, int bonusCount, RemoteCallback<VmRedPacketsNew> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/createBonus"), VmRedPacketsNew.class, callback)
                .addParam(RequestParams.BONUS_NAME, name)
                .addParam(RequestParams.ST_TIME, stTime)
                .addParam(RequestParams.ET_TIME, etTime)
                .addParam(RequestParams.EXPIRE_TIME, expireTime)
                .addParam(RequestParams.SERVICE_PHONE, servicePhone)
                .addParam(RequestParams.REMARK, remark)
                .addParam(RequestParams.BONUS_COUNT, bonusCount)
                .enqueue();
    }

    public static void stopRedPacket(String bonusId, RemoteCallback<Void> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/stopBonus"), Void.class, callback)
                .addParam(RequestParams.BONUS_ID, bonusId)
                .enqueue();
    }

    /**
     * Typed Void, so success carries no model, only the fact that the call succeeded.
     */
    public static void useRedPacket(String bonusCode, RemoteCallback<Void> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/useBonus"), Void.class, callback)
                .addParam(RequestParams.BONUS_CODE, bonusCode)
                .enqueue();
    }

    /**
     * Sends the raw scanned value under encode, whereas verifyRedPacketCode sends a bonus_code.
     */
    public static void scanRedPacketCode(String encode, RemoteCallback<VmRedPacketsShow> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/scanCode"), VmRedPacketsShow.class, callback)
                .addParam(RequestParams.ENCODE, encode)
                .enqueue();
    }

    public static void verifyRedPacketCode(String bonusCode, RemoteCallback<VmRedPacketsShow> callback) {
        new RemoteRequest<>(buildUrl("shangjia/bonus/verifyCode"), VmRedPacketsShow.class, callback)
                .addParam(RequestParams.BONUS_CODE, bonusCode)
                .enqueue();
    }

}
