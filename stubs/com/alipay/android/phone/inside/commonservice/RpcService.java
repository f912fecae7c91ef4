// Stand-in for the payment SDK's remote-call service.
package com.alipay.android.phone.inside.commonservice;

public interface RpcService {
    <T> T getRpcProxy(Class<T> facade);
}
