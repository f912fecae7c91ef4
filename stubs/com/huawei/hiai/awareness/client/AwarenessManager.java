// Stand-in for the context-awareness client: the awareness service is not on this device, so connecting reports a disconnect and nothing is dispatched.
package com.huawei.hiai.awareness.client;

import android.content.Context;

public class AwarenessManager {
    public AwarenessManager(Context context) {
    }

    /** Reports the service as unavailable. */
    public boolean connectService(AwarenessServiceConnection connection) {
        if (connection != null) {
            connection.onDisconnected();
        }
        return false;
    }

    public boolean disconnectService() {
        return true;
    }

    /** False: no service to dispatch to. */
    public boolean dispatch(AwarenessRequest request) {
        return false;
    }
}
