/*
 * Holds the status, code and message read from a JSON response body, plus a typed payload read
 * from the same body. parse optionally decodes the body first, then reads the envelope, and reads
 * the payload only on success when the type isn't Void. The mark and with methods let callers turn
 * any response into a failed or expired one with an error code.
 */
package com.galriria.base.cache;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galriria.base.CommonUtils;
import com.galriria.base.helper.JsonHelper;

/**
 * response contains generic Model for json parsing purpose
 */
@SuppressWarnings("unused")
public class Response<VM> extends Codec {
    /**
     * 0-SUCCESS, 1-FAILED, 2-EXPIRED
     */
    @SerializedName("status")
    int status;

    @SerializedName("code")
    String code;

    @SerializedName("msg")
    String message;

    /**
     * Transient so Gson neither fills nor writes it; parse sets it in a second pass over the same
     * body.
     */
    transient VM data;

    static class ResponseParseException extends Exception {
        public ResponseParseException(String json) {
            super(json);
        }
    }

    static <T> Response<T> parse(String body, RequestBuilder<T> request) throws Exception {
        if (request.decryptResponse) {
            // decode receives the request's signing flag, so disableSigning also changes how the
            // body is decoded.
            body = decode(body, request.signRequest);
        }

        try {
            Gson gson = JsonHelper.getGson();
            Response<T> response = gson.fromJson(body, Response.class);
            // Gson returns null for an empty body, so that case becomes a failed Response instead
            // of an exception.
            if (response == null) {
                // if response can not be parsed, then just mark it as a failed response.
                response = new Response<T>().markFailed();
            }
            if (response.isSuccess() && request.responseType != Void.class) {
                response.data = gson.fromJson(body, request.responseType);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ResponseParseException(body);
        }
    }

    private static final class Status {
        private static final int SUCCESS = 0;
        private static final int FAILED = 1;
        private static final int EXPIRED = 2;
    }

    public boolean isSuccess() {
        return Status.SUCCESS == status;
    }

    public boolean isFailed() {
        return Status.FAILED == status;
    }

    /**
     * True only when the status is failed and the code is one of the given values.
     */
    public boolean isFailedWithCode(String... failedCodes) {
        return isFailed() && CommonUtils.contains(code, failedCodes);
    }

    public boolean isExpired() {
        return Status.EXPIRED == status;
    }

    public Response<VM> markFailed() {
        status = Status.FAILED;
        return this;
    }

    public Response<VM> failWith(String errCode) {
        this.code = errCode;
        return markFailed();
    }

    public Response<VM> markExpired() {
        status = Status.EXPIRED;
        return this;
    }

    public Response<VM> expireWith(String errCode) {
        this.code = errCode;
        return markExpired();
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public Response<VM> clear() {
        code = null;
        message = null;
        data = null;
        return this;
    }

    @Override
    public String toString() {
        return "[" + JsonHelper.getGson().toJson(this) + "," + data + "]";
    }
}
