// Stand-in for the payment SDK's remote-call service: there is no server, so every remote call
// made through its proxies throws an RpcException.
package com.alipay.android.phone.inside.commonservice.sdk;

import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.inside.RpcFactory;

import java.lang.reflect.Proxy;

public class RpcServiceForSdk implements RpcService {
    private final RpcFactory rpcFactory = new RpcFactory();

    @Override
    public <T> T getRpcProxy(Class<T> facade) {
        Object proxy = Proxy.newProxyInstance(facade.getClassLoader(), new Class<?>[] {facade},
                (target, method, args) -> rpcFactory.getRpcInvoker().invoke(target, facade, method, args, null));
        return facade.cast(proxy);
    }
}
