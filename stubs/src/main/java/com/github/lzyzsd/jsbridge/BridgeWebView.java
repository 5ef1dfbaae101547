// Stand-in for jsbridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeWebView), which is not served:
// a WebView whose page calls native handlers by name and gets their answers.
//
// How a page's call arrives: the page runs
//     WebViewJavascriptBridge.callHandler(name, data, function (answer) { ... })
// (the object is put into each loaded page by BridgeWebViewClient), which calls the JavaScript
// interface "WebViewJavascriptBridgeNative": callHandler(name, data, callbackId). The handler
// registered under that name runs on the main thread, and its answer is passed to the page's
// function through WebViewJavascriptBridge._handleAnswer(callbackId, answer).
// Native code (or a test) can make the same call with handleCall(name, data, function).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls run only from the page to native code here. The library's BridgeWebView also lets native
 * code call handlers the page registers (callHandler, send) and set a default handler
 * (setDefaultHandler); this stub has none of these.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    /**
     * The library loads its own WebViewJavascriptBridge.js, whose object also gives the page
     * registerHandler, send and init. This script gives only callHandler and _handleAnswer.
     */
    static final String PAGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},nextId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){"
            + "var id=null;if(callback){id='cb_'+(nextId++);callbacks[id]=callback;}"
            + "if(typeof data!=='string'&&data!=null){data=JSON.stringify(data);}"
            + "window." + JS_INTERFACE_NAME + ".callHandler(name,data==null?null:data,id);},"
            + "_handleAnswer:function(id,answer){var cb=callbacks[id];"
            + "if(cb){delete callbacks[id];cb(answer);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new NativeInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Registers the handler that answers the page's calls of the given name, replacing an earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            synchronized (handlers) {
                handlers.put(handlerName, handler);
            }
        }
    }

    /**
     * Runs the handler registered under the name on the calling thread.
     *
     * @return False if no handler has that name; the call is then dropped.
     */
    public boolean handleCall(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler;
        synchronized (handlers) {
            handler = handlers.get(handlerName);
        }
        if (handler == null) {
            return false;
        }
        handler.handler(data, function);
        return true;
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * The JavaScript interface the page's calls come through. A call is handled on the main thread.
     */
    public class NativeInterface {

        /**
         * @param callbackId The page's id for the answer; null when the page wants no answer.
         */
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleCall(handlerName, data, new PageAnswer(callbackId));
                }
            });
        }
    }

    /**
     * Passes an answer to the page's callback.
     */
    private class PageAnswer implements CallBackFunction {
        private final String callbackId;

        PageAnswer(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            if (callbackId == null) {
                return;
            }
            final String script = "javascript:WebViewJavascriptBridge._handleAnswer("
                    + JSONObject.quote(callbackId) + "," + (data == null ? "null" : JSONObject.quote(data)) + ");";
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }
}
