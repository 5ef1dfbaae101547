// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMQQSsoHandler, which is not served:
// shares to QQ by handing the text to the QQ app.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMQQSsoHandler extends UMSsoHandler {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final int REQUEST_CODE = 5658;

    /**
     * The app id and key are QQ's sign-in credentials; the stand-in signs nobody in.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void share(Context context, String content, UMImage image, SocializeEntity entity,
                      SocializeListeners.SnsPostListener listener) {
        shareAsText(context, QQ_PACKAGE, content, entity, listener);
    }
}
