// Stand-in for the HiAI translation SDK's init callback.
package com.huawei.hiai.translation;

public interface InitCallback {
    void onInit();

    void onUnInit(int errorCode);
}
