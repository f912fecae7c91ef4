// Stand-in for the translation SDK's init callback.
package com.huawei.sdkhiai.translate.callback;

public interface InitCallback {
    void onInit();

    void onUnInit(int errorCode);
}
