/*
 * Collects form fields, posts them with the file on a new thread, and hands the parsed reply to
 * the caller on the main thread. uploadFileWithImageOptions builds the ordered field map and
 * decides success. post writes the body in a fixed order (the fields, the file part header, the
 * file bytes, the closing boundary), posts progress for each chunk, and parses the JSON reply.
 * UploadResult.buildUrl then turns the returned path into a full url, resolving it against the
 * upload address when no host is given.
 */
package com.galriria.xmsj.common;

import android.os.Handler;
import android.os.Looper;

import com.galriria.base.helper.JsonHelper;
import com.galriria.xmsj.application.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads a file to the app server's upload route as multipart/form-data: the file in field
 * "file", its remote name in "name", and the image options and extra params as further fields.
 * The route is the setting "xmsj.upload.url", by default the api address + "upload". The reply is
 * JSON {"code":200,"url":"/files/&lt;name&gt;"}. The upload runs on a background thread; callbacks
 * come on the main thread.
 */
public class UpaiyunUploader {

    /**
     * Bound to the main looper, so every progress and result callback runs on the UI thread
     * whichever thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String getUploadUrl() {
        // The property is read on every call, so changing it affects later uploads and the default
        // host in buildUrl.
        return System.getProperty("xmsj.upload.url", App.getApiUrl() + "upload");
    }

    /**
     * @param file        the local file to send
     * @param remoteName  name to store it under
     * @param params      extra form fields, may be null
     * @param imageType   image option type (x_gmkerl_type), may be null
     * @param imageValue  image option value (x_gmkerl_value), may be null
     * @param callback    told of the result on the main thread
     * @param progress    told of bytes sent on the main thread, may be null
     */
    public static void uploadFileWithImageOptions(final File file, final String remoteName,
                                                  final Map<String, Object> params,
                                                  final String imageType, final String imageValue,
                                                  final UploadCallback callback,
                                                  final UploadProgressCallback progress) {
        // LinkedHashMap keeps the form order: name, then the image options, then params. A params
        // key equal to an earlier one, such as name, replaces that value but keeps its position.
        // Null param values are sent as the text null.
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("name", remoteName);
        if (imageType != null) {
            fields.put("x_gmkerl_type", imageType);
        }
        if (imageValue != null) {
            fields.put("x_gmkerl_value", imageValue);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                fields.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadResult result = null;
                try {
                    // Any exception, including a bad address or an unparsable reply, becomes a
                    // null result, so the callback gets false and null.
                    result = post(getUploadUrl(), fields, file, progress);
                } catch (Exception e) {
                    result = null;
                }
                final UploadResult reply = result;
                // Success needs all three: a reply, a code of 200 and a url. The HTTP status
                // itself is not checked here.
                final boolean ok = reply != null && reply.code == 200 && reply.url != null;
                // With no callback the result is dropped, but the upload still runs to the end.
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ok, reply);
                        }
                    });
                }
            }
        }, "upload").start();
    }

    private static UploadResult post(String address, Map<String, String> fields, File file,
                                     final UploadProgressCallback progress) throws IOException {
        // The boundary varies with the current time in milliseconds.
        String boundary = "----xmsj" + System.currentTimeMillis();
        // Everything before the file bytes is built in memory first, so its exact length is known
        // for the fixed-length mode below.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            head.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes("UTF-8"));
        }
        head.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        // The closing boundary starts with CRLF, which ends the file part's data.
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        // The file length is read once here, and the declared body length depends on it matching
        // the bytes actually read later.
        final long total = file.length();

        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed-length mode sends the body as it is written instead of buffering it all.
            // Example: a 300-byte head, a 10000-byte file and a 30-byte tail give a Content-Length
            // of 10330.
            connection.setFixedLengthStreamingMode(head.size() + total + tail.length);
            OutputStream out = connection.getOutputStream();
            out.write(head.toByteArray());
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // Progress counts file bytes only, not the head or the tail. A 20000-byte file
                    // posts 8192, 16384 and 20000 out of 20000; an empty file posts nothing.
                    sent += n;
                    if (progress != null) {
                        // A final copy is needed for the runnable, because sent keeps changing.
                        final long current = sent;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.onProgress(current, total);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();

            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null. Either
            // body is parsed the same way, so the JSON code field decides success.
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            body.close();
            // Gson returns null for an empty body, and the caller treats that as a failure.
            return JsonHelper.getGson().fromJson(text.toString("UTF-8"), UploadResult.class);
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * The server's reply to one upload.
     */
    public static class UploadResult {
        /**
         * Stays 0 when the reply has no code field, which counts as a failure.
         */
        public int code;
        public String url;

        /**
         * Joins host and the returned path. A null host means the upload server itself (scheme,
         * host and port of the upload address). An absolute url is returned as it is.
         */
        public String buildUrl(String host) {
            // Example: with a null host and an upload address on port 8080, a url of /files/a.jpg
            // becomes that address's scheme, host and :8080, followed by /files/a.jpg.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
            if (host == null) {
                try {
                    URL upload = new URL(getUploadUrl());
                    // getPort returns -1 when the address has no port, and the rebuilt url then
                    // leaves the port out. The empty path means no trailing slash is added.
                    host = new URL(upload.getProtocol(), upload.getHost(), upload.getPort(), "").toString();
                } catch (IOException e) {
                    // A malformed upload address leaves an empty host, so the path is returned on
                    // its own.
                    host = "";
                }
            }
            // Exactly one slash joins the parts: host/ with /files/a gives host/files/a, host with
            // files/a gives host/files/a, and an empty host with files/a stays files/a.
            if (host.endsWith("/") && url.startsWith("/")) {
                return host + url.substring(1);
            }
            if (!host.endsWith("/") && !url.startsWith("/") && host.length() > 0) {
                return host + "/" + url;
            }
            return host + url;
        }
    }

    public abstract static class UploadCallback {
        /**
         * @param success true when the server answered code 200 with a url
         * @param result  the reply, null when the upload failed before one arrived
         */
        public abstract void onResult(boolean success, UploadResult result);
    }

    public interface UploadProgressCallback {
        void onProgress(long current, long total);
    }
}
