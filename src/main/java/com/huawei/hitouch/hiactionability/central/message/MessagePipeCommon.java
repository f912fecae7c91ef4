/*
 * Exposes MessagePipe's callback registration through the IMessagePipeCommon interface as an
 * eagerly created singleton, so code holding only the interface can add or remove a callback for a
 * destination action. Each call passes unchanged to MessagePipe's singleton, which ignores null
 * callbacks and duplicate registrations.
 */
package com.huawei.hitouch.hiactionability.central.message;

import com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCallback;
import com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCommon;

public final class MessagePipeCommon implements IMessagePipeCommon {
    private static MessagePipeCommon mMessagePipeCommon = new MessagePipeCommon();

    private MessagePipeCommon() {
    }

    public static MessagePipeCommon getInstance() {
        return mMessagePipeCommon;
    }

    @Override // com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCommon
    public void registerMessagePipeCallback(String destAction, IMessagePipeCallback callback) {
        MessagePipe.getInstance().registerIdentity(destAction, callback);
    }

    @Override // com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCommon
    public void unregisterMessagePipeCallback(String destAction, IMessagePipeCallback callback) {
        MessagePipe.getInstance().unRegisterIdentity(destAction, callback);
    }
}
