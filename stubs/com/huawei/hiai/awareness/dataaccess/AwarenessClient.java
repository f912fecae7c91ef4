// Stand-in for the context-awareness data client: the service is not on this device, so no message is sent.
package com.huawei.hiai.awareness.dataaccess;

import android.content.Context;

import com.huawei.hiai.awareness.dataaccess.message.Message;

public class AwarenessClient {
    /** Result of sendMessage: the service is not available. */
    public static final int SERVICE_UNAVAILABLE = -1;

    public AwarenessClient(Context context) {
    }

    public int sendMessage(Message message) {
        return SERVICE_UNAVAILABLE;
    }
}
