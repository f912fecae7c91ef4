// Stand-in for the payment SDK's remote-call factory: holds the invoker used by its proxies.
package com.alipay.mobile.common.rpc.inside;

import com.alipay.mobile.common.rpc.RpcInvoker;

public class RpcFactory {
    private RpcInvoker mRpcInvoker = new RpcInvoker(this);

    public RpcInvoker getRpcInvoker() {
        return mRpcInvoker;
    }
}
