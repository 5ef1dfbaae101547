// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler, which is
// not served: shares to a WeChat chat or to WeChat Moments through the WeChat SDK. WeChat's answer
// comes back through WXCallbackActivity (the app's wxapi.WXEntryActivity).
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMWXHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 10086;
    private static final int THUMB_SIZE = 150;

    private static final Map<String, PendingShare> PENDING = new HashMap<>();
    private static String sAppId;
    private static int sCounter;

    private final String appId;
    private final String appSecret;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * @param toCircle True to share to WeChat Moments, false to a chat.
     */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Sends a web page (or, without a target address, the text) to WeChat. The listener gets the
     * result when WeChat answers, or an error at once when WeChat does not take the request.
     */
    @Override
    public void share(Context context, String content, UMImage image, SocializeEntity entity,
                      SocializeListeners.SnsPostListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        WXMediaMessage message;
        if (targetUrl != null) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = targetUrl;
            message = new WXMediaMessage(page);
        } else {
            message = new WXMediaMessage(new WXTextObject(content));
        }
        message.title = title != null ? title : content;
        message.description = content;
        Bitmap picture = image != null ? image.toBitmap() : null;
        if (picture != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        synchronized (PENDING) {
            req.transaction = "umeng_share_" + System.currentTimeMillis() + "_" + (++sCounter);
            PENDING.put(req.transaction, new PendingShare(getPlatform(), entity, listener));
            sAppId = appId;
        }
        if (!api.sendReq(req)) {
            synchronized (PENDING) {
                PENDING.remove(req.transaction);
            }
            if (listener != null) {
                listener.onComplete(getPlatform(), StatusCode.ST_CODE_ERROR, entity);
            }
        }
    }

    /**
     * @return The WeChat app id of the last share, or null.
     */
    public static String getLastAppId() {
        synchronized (PENDING) {
            return sAppId;
        }
    }

    /**
     * Gives WeChat's answer to the listener of the share it belongs to (by its transaction).
     */
    public static void onShareResponse(BaseResp resp) {
        PendingShare pending;
        synchronized (PENDING) {
            pending = PENDING.remove(resp.transaction);
        }
        if (pending == null || pending.listener == null) {
            return;
        }
        int code;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = StatusCode.ST_CODE_SUCCESSED;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            code = StatusCode.ST_CODE_ERROR_CANCEL;
        } else {
            code = StatusCode.ST_CODE_ERROR;
        }
        pending.listener.onComplete(pending.platform, code, pending.entity);
    }

    private static final class PendingShare {
        final SHARE_MEDIA platform;
        final SocializeEntity entity;
        final SocializeListeners.SnsPostListener listener;

        PendingShare(SHARE_MEDIA platform, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
            this.platform = platform;
            this.entity = entity;
            this.listener = listener;
        }
    }
}
