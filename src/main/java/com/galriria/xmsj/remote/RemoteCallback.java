/*
 * Base callback that adds user feedback after the base class has handled a response. For a failed
 * response, the result code is matched against ErrorCodes: some codes are silent, 999 shows a
 * generic server error, session codes clear App's session before showing the server message, and
 * any other code shows the message. For an expired response, the network and server ErrorCode
 * values map to fixed toast strings. These toasts are throttled by one static timestamp that every
 * instance shares.
 */
package com.galriria.xmsj.remote;

import com.galriria.base.AppCore;
import com.galriria.base.cache.ErrorCode;
import com.galriria.base.cache.RequestCallback;
import com.galriria.base.cache.Response;
import com.galriria.base.helper.DateTime;
import com.galriria.base.helper.ToastUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;

public abstract class RemoteCallback<VM> extends RequestCallback<VM> {
    private static final int TOAST_INTERVAL_MS = 2000;

    /**
     * Static, so the 2000 ms throttle applies across every request in the app, not per callback.
     */
    private static long lastToastTime = 0;

    public RemoteCallback(AppCore appCore) {
        super(appCore);
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
    }

    @Override
    public void onAttempt(int attempt) {
        super.onAttempt(attempt);
    }

    @Override
    public void onSuccess(VM vm) {
        super.onSuccess(vm);
    }

    @Override
    public void onResponse(Response<VM> response) {
        super.onResponse(response);
        if (response.isFailed()) {
            switch (String.valueOf(response.getCode())) {
                case ErrorCodes.CODE_0002:
                case ErrorCodes.CODE_0001:
                case ErrorCodes.CODE_901:
                case ErrorCodes.CODE_902:
                case ErrorCodes.CODE_903:
                    break;
                case ErrorCodes.CODE_999:
                    ToastUtil.showShort(R.string.error_server);
                    break;
                case ErrorCodes.CODE_1012:
                case ErrorCodes.CODE_1210:
                case ErrorCodes.CODE_1010:
                    App.getSession().clear();
                    ToastUtil.showShort(response.getMessage());
                    break;
                default:
                    ToastUtil.showShort(response.getMessage());
                    break;
            }
        } else if (response.isExpired()) {
            // Network/server toasts are shown at most once per interval
            long currentTime = DateTime.newInstance().getMillis();
            // Worked example: if lastToastTime is 10000 and this response arrives at 11500, the
            // difference is 1500 < 2000, so no toast is shown. At 12000 the difference reaches
            // 2000 and the switch runs.
            if (currentTime - lastToastTime >= TOAST_INTERVAL_MS) {
                switch (response.getCode()) {
                    case ErrorCode.SERVER_ERROR:
                    case ErrorCode.BASE64_ERROR:
                    case ErrorCode.NULL_RESPONSE:
                        ToastUtil.showShort(R.string.error_server);
                        break;
                    case ErrorCode.NETWORK_UNAVAILABLE:
                        ToastUtil.showShort(R.string.network_off);
                        break;
                    case ErrorCode.NETWORK_ERROR:
                        ToastUtil.showShort(R.string.error_network);
                        break;
                }
            }
            // Updated whether or not a toast was shown or a case matched. So expired responses
            // arriving less than 2000 ms apart keep moving the window forward.
            lastToastTime = currentTime;
        }
    }
}
