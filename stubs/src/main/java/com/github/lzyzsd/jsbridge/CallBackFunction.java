// Stand-in for jsbridge 1.0.4 (com.github.lzyzsd.jsbridge.CallBackFunction), which is not served:
// carries a handler's answer back to the calling page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
