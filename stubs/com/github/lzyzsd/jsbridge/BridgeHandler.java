// Stand-in for a JavaScript bridge handler: called with the page's data and a reply function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
