// Stand-in for jsbridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeHandler), which is not served:
// a native handler that a web page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     The data the page sent.
     * @param function Answers the page.
     */
    void handler(String data, CallBackFunction function);
}
