/*
 * On every pushed message, calls HiActionSettings.unbindPhone with the given context and false,
 * ignoring the intent's contents.
 */
package com.huawei.hitouch.hiactionability.central.message;

import android.content.Context;
import android.content.Intent;

import com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCallback;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;

public class CentralMessageCallback implements IMessagePipeCallback {
    @Override // com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCallback
    public void onPush(Context context, Intent intent) {
        HiActionSettings.unbindPhone(context, false);
    }
}
