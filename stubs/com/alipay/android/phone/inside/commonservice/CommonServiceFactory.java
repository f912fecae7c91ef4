// Stand-in for the payment SDK's service registry.
package com.alipay.android.phone.inside.commonservice;

import com.alipay.android.phone.inside.commonservice.sdk.RpcServiceForSdk;

public class CommonServiceFactory {
    private static final CommonServiceFactory INSTANCE = new CommonServiceFactory();

    private final RpcService rpcService = new RpcServiceForSdk();

    public static CommonServiceFactory getInstance() {
        return INSTANCE;
    }

    public RpcService getRpcService() {
        return rpcService;
    }
}
