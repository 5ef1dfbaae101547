// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMServiceFactory, which is
// not served: gives the share service of a descriptor (one per descriptor).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static final class SocialService implements UMSocialService {
        private final SocializeEntity entity;
        private final SocializeConfig config = new SocializeConfig();
        private String content;
        private UMImage image;

        SocialService(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareContent(String content) {
            this.content = content;
        }

        @Override
        public void setShareImage(UMImage image) {
            this.image = image;
        }

        @Override
        public void openShare(final Activity activity, boolean forceLogin) {
            final List<SHARE_MEDIA> platforms = config.getPlatforms();
            CharSequence[] labels = new CharSequence[platforms.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = label(platforms.get(i));
            }
            new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    directShare(activity, platforms.get(which), null);
                }
            }).show();
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            share(context, platform, listener);
        }

        @Override
        public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            share(context, platform, listener);
        }

        private void share(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            if (listener != null) {
                listener.onStart();
            }
            UMSsoHandler handler = config.getHandler(platform);
            if (Log.LOG) {
                android.util.Log.d("umeng_social", "share to " + platform + ": " + content);
            }
            if (handler == null) {
                if (listener != null) {
                    listener.onComplete(platform, StatusCode.ST_CODE_ERROR, entity);
                }
                return;
            }
            handler.share(context, content, image, entity, listener);
        }

        private static String label(SHARE_MEDIA platform) {
            switch (platform) {
                case WEIXIN:
                    return "WeChat";
                case WEIXIN_CIRCLE:
                    return "WeChat Moments";
                case SINA:
                    return "Weibo";
                default:
                    return "QQ";
            }
        }
    }
}
