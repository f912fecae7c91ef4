// Stand-in for the payment SDK's remote-call invoker: there is no server, so every call fails.
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.rpc.inside.RpcFactory;

import java.lang.reflect.Method;

public class RpcInvoker {
    protected final RpcFactory rpcFactory;

    public RpcInvoker(RpcFactory rpcFactory) {
        this.rpcFactory = rpcFactory;
    }

    public Object invoke(Object target, Class<?> clazz, Method method, Object[] params,
            InnerRpcInvokeContext innerRpcInvokeContext) throws RpcException {
        throw new RpcException("no remote service for " + clazz.getName() + "." + method.getName());
    }
}
