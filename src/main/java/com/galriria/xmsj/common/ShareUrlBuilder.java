/*
 * Adds the signed-in session, studio and device identifiers to a url as query parameters. The key
 * names come from RequestParams, so server pages see the same names as API calls.
 */
package com.galriria.xmsj.common;

import android.net.Uri;

import com.galriria.base.StringUtils;
import com.galriria.base.application.BaseApplication;
import com.galriria.base.application.Session;
import com.galriria.base.device.DeviceInfo;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.api.BaseApi.RequestParams;

/**
 * Web pages of the app's server read the signed-in user from the url, under the same names the
 * remote requests send.
 */
public class ShareUrlBuilder {

    /**
     * Adds sid, suid, studio_id and device_id to url's query; the existing query and fragment are
     * kept, and blank values are left out. A blank url is returned as it is.
     */
    public static String appendUserParams(String url) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        Session session = BaseApplication.getSession();
        // buildUpon appends after any existing parameters. A key already present, such as an
        // existing sid, is not replaced, so the result then carries it twice. appendQueryParameter
        // encodes each value.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendParam(builder, RequestParams.SID, session.getSessionId());
        appendParam(builder, RequestParams.SUID, session.getCuid());
        appendParam(builder, RequestParams.STUDIO_ID, App.getOwnerInfo().getStudioId());
        appendParam(builder, "device_id", DeviceInfo.deviceId);
        return builder.build().toString();
    }

    private static void appendParam(Uri.Builder builder, String key, String value) {
        // Blank values are skipped rather than sent as empty parameters, so a signed-out session
        // simply adds fewer keys.
        if (StringUtils.isNotBlank(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
