// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig, which is not
// served: the platforms a share service offers and the platform handlers. Handlers are shared by
// all services; the last one added for a platform is used.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private static final Map<SHARE_MEDIA, UMSsoHandler> HANDLERS = new LinkedHashMap<>();

    private final List<SHARE_MEDIA> platforms = new ArrayList<>();

    /**
     * Sets the platforms the share board offers, in order.
     */
    public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        if (platforms != null) {
            this.platforms.addAll(Arrays.asList(platforms));
        }
    }

    /**
     * @return The platforms set by setPlatforms.
     */
    public synchronized List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        if (handler != null) {
            synchronized (HANDLERS) {
                HANDLERS.put(handler.getPlatform(), handler);
            }
        }
    }

    /**
     * @return The handler whose activity results carry the request code, or null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (HANDLERS) {
            for (UMSsoHandler handler : HANDLERS.values()) {
                if (handler.getRequestCode() == requestCode) {
                    return handler;
                }
            }
        }
        return null;
    }

    /**
     * @return The handler that shares to the platform, or null.
     */
    public UMSsoHandler getHandler(SHARE_MEDIA platform) {
        synchronized (HANDLERS) {
            return HANDLERS.get(platform);
        }
    }
}
