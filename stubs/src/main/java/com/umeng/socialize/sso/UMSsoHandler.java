// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler, which is not served:
// the base of the platform handlers, which hand a share to their platform's app. Signing in
// through a platform is not part of the stand-in.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public abstract class UMSsoHandler {
    protected String title;
    protected String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param targetUrl The address the shared item opens.
     */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Makes this the handler of its platform for every share service.
     */
    public void addToSocialSDK() {
        new SocializeConfig().setSsoHandler(this);
    }

    /**
     * Takes the activity result of a platform sign-in. The stand-in signs nobody in, so there is
     * nothing to take.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public abstract SHARE_MEDIA getPlatform();

    /**
     * @return The request code of this handler's activity results.
     */
    public abstract int getRequestCode();

    /**
     * Hands the share to the platform's app and tells the listener (which may be null) the result.
     */
    public abstract void share(Context context, String content, UMImage image, SocializeEntity entity,
                               SocializeListeners.SnsPostListener listener);

    /**
     * Sends the title, text and target address as plain text to the app with the given package.
     * The result is success once the app was started, and an error when it is not installed.
     */
    protected void shareAsText(Context context, String packageName, String content, SocializeEntity entity,
                               SocializeListeners.SnsPostListener listener) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, targetUrl}) {
            if (part != null && !part.trim().isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int code;
        try {
            context.startActivity(intent);
            code = StatusCode.ST_CODE_SUCCESSED;
        } catch (ActivityNotFoundException e) {
            code = StatusCode.ST_CODE_ERROR;
        }
        if (listener != null) {
            listener.onComplete(getPlatform(), code, entity);
        }
    }
}
