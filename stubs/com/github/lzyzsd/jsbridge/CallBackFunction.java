// Stand-in for the JavaScript bridge's reply function.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
