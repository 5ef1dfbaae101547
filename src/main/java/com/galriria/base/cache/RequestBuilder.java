/*
 * Builds one POST request whose params begin with device fields, any configured defaults and the
 * session and user ids, then delivers the parsed Response to a RequestCallback. enqueue hands the
 * builder to Http.postRequest and marks it running. onSuccess or onError marks it idle again,
 * which lets retry skip a call that is still in flight. release cancels the Volley request and
 * nulls the fields that enqueue and the result handlers use.
 */
package com.galriria.base.cache;

import android.os.Build;

import com.galriria.base.StringUtils;
import com.galriria.base.application.BaseApplication;
import com.galriria.base.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder<VM> extends Codec implements ResponseCallback<Response<VM>>, RequestOps {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    @SuppressWarnings("unused")
    public static interface RequestParam {
        String getKey();
        Object getValue();
    }

    /**
     * Set by setDefaultParams and read by addDeviceParams in the constructor, so builders created
     * before it is set never get these entries.
     */
    private static RequestParam[] defaultParams;

    /**
     * Param names used by addSessionParams and removed by clearSession; change them through
     * setParamKeys before building.
     */
    public static String sessionKey = "sid";
    public static String userIdKey = "cuid";

    String url;
    Map<String, Object> params;
    Class<VM> responseType;
    boolean decryptResponse, signRequest;
    com.android.volley.Request volleyRequest;
    private RequestCallback<VM> callback;
    private Response<VM> response;
    private int state;
    private int retryCount;

    public static void setParamKeys(String sessionKey, String userIdKey) {
        RequestBuilder.sessionKey = sessionKey;
        RequestBuilder.userIdKey = userIdKey;
    }

    /**
     * please set it once before {@link RequestBuilder#RequestBuilder(String, Class, RequestCallback)} instantiate
     *
     * @param params default param set
     */
    public static void setDefaultParams(RequestParam... params) {
        // A null argument keeps any earlier defaults; copying the array means later slot changes
        // in the caller's array don't reach defaultParams.
        if (params != null) {
            defaultParams = new RequestParam[params.length];
            System.arraycopy(params, 0, defaultParams, 0, params.length);
        }
    }

    public RequestBuilder(String url, Class<VM> responseType, RequestCallback<VM> callback) {
        this.url = url;
        this.responseType = responseType;

        // bind stores this builder in the callback and registers it with the callback's owner, if
        // that owner is set.
        if ((this.callback = callback) != null) {
            this.callback.bind(this);
        }

        // init
        this.params = new HashMap<>();
        this.decryptResponse = true;
        this.signRequest = true;

        // add default params
        addDeviceParams().addSessionParams();
    }

    public RequestBuilder<VM> disableDecryption() {
        decryptResponse = false;
        return this;
    }

    public RequestBuilder<VM> disableSigning() {
        signRequest = false;
        return this;
    }

    /**
     * Removes both the session id and the user id, so neither is sent.
     */
    public RequestBuilder<VM> clearSession() {
        params.remove(sessionKey);
        params.remove(userIdKey);
        return this;
    }

    public RequestBuilder<VM> addParam(String key, Object value) {
        // Blank keys and null values are dropped without error; a repeated key overwrites, so a
        // caller param can replace a device or default one.
        if (!StringUtils.isBlank(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public RequestBuilder<VM> addSessionParams() {
        return addParam(sessionKey, BaseApplication.getSession().getSessionId())
                .addParam(userIdKey, BaseApplication.getSession().getCuid());
    }

    public RequestBuilder<VM> enqueue() {
        if (callback != null) {
            callback.onProgress(retryCount);
        }
        state = STATE_RUNNING;
        Http.postRequest(this);
        return this;
    }

    @Override
    public RequestOps cancel() {
        return cancelRequest();
    }

    @Override
    public RequestOps submit() {
        return enqueue();
    }

    @Override
    public RequestOps retry() {
        retryCount++;
        // While running, retry only bumps the counter that the pending result reports through
        // onAttempt; when idle it sends the request again.
        switch (state) {
            case STATE_RUNNING:
                break;
            case STATE_IDLE:
            default:
                enqueue();
                break;
        }
        return this;
    }

    public RequestBuilder<VM> cancelRequest() {
        // Does nothing when no Volley request is set, or when it has already delivered or been
        // cancelled.
        if (volleyRequest != null && !volleyRequest.hasHadResponseDelivered() && !volleyRequest.isCanceled()) {
            volleyRequest.cancel();
        }
        return this;
    }

    @Override
    public RequestOps release() {
        cancelRequest();
        if (params != null) {
            params.clear();
            params = null;
        }
        if (response != null) {
            response.clear();
            response = null;
        }
        volleyRequest = null;
        url = null;
        responseType = null;
        callback = null;
        return this;
    }

    @Override
    public void onSuccess(Response<VM> response) {
        // Both result paths reset to idle before calling back, so a retry made inside the callback
        // sends again.
        state = STATE_IDLE;
        if (callback != null && response != null) {
            callback.onAttempt(retryCount);
            this.response = response;
            // Any non-success status goes to onResponse, and markFailed rewrites it as failed, so
            // a server expiry arrives here as failed.
            if (response.isSuccess()) {
                callback.onSuccess(response.data);
            } else {
                callback.onResponse(response.markFailed());
            }
        }
    }

    @Override
    public void onError(String errno) {
        state = STATE_IDLE;
        if (callback != null) {
            callback.onAttempt(retryCount);
            // Transport errors become an expired Response carrying the error code, keeping them
            // apart from server failures in onResponse.
            this.response = new Response<VM>().expireWith(errno);
            callback.onResponse(response);
        }
    }

    protected RequestBuilder addDeviceParams() {
        params.put("os_type", "0");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", Build.MODEL);
        params.put("device_id", DeviceInfo.deviceId);
        params.put("version", DeviceInfo.versionName);
        params.put("dlfrom", DeviceInfo.channel);
        params.put("operator", DeviceInfo.networkOperator);
        params.put("net", DeviceInfo.networkType);

        // append default params
        if (defaultParams != null) {
            // Defaults are applied after the device fields, so a default with the same key
            // replaces one; entries with a null key or value are skipped.
            for (RequestParam param : defaultParams) {
                String key = param.getKey();
                Object value = param.getValue();
                if (key != null && value != null) {
                    params.put(key, value);
                }
            }
        }
        return this;
    }

    String encodeBody() {
        return encode(params, true);
    }
}
