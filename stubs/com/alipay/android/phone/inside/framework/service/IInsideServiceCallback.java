// Stand-in for the payment SDK's service callback.
package com.alipay.android.phone.inside.framework.service;

public interface IInsideServiceCallback {
    void onSuccess(Object result);

    void onError(Throwable throwable);
}
