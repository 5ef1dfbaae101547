// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners,
// which is not served: the share listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    public interface SnsPostListener {

        /**
         * Called when the share is handed to the platform.
         */
        void onStart();

        /**
         * @param eCode A StatusCode: ST_CODE_SUCCESSED (200), ST_CODE_ERROR_CANCEL or ST_CODE_ERROR.
         */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
