// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService, which is not
// served: the share service. Only the members the project calls.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareContent(String content);

    void setShareImage(UMImage image);

    /**
     * Shows the share board with the configured platforms; the picked one gets the share.
     */
    void openShare(Activity activity, boolean forceLogin);

    /**
     * Hands the share to the platform and tells the listener (which may be null) the result.
     */
    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    /**
     * Like postShare.
     */
    void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
