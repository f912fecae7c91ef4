/*
 * Two-outcome callback whose onSuccess and onError carry no data.
 */
package com.huawei.hitouch.hiactionability.central.common;

public interface ResultCallback {
    void onError();

    void onSuccess();
}
