// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SinaSsoHandler, which is not served:
// shares to Sina Weibo by handing the text to the Weibo app.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class SinaSsoHandler extends UMSsoHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_CODE = 5650;

    public SinaSsoHandler() {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void share(Context context, String content, UMImage image, SocializeEntity entity,
                      SocializeListeners.SnsPostListener listener) {
        shareAsText(context, WEIBO_PACKAGE, content, entity, listener);
    }
}
