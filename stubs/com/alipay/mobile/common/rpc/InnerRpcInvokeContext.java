// Stand-in for the payment SDK's per-call remote-call settings.
package com.alipay.mobile.common.rpc;

public class InnerRpcInvokeContext {
}
