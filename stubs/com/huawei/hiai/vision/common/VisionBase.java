// Stand-in for the HiAI vision service binder: the vision service is not on this device, so init reports a disconnect.
package com.huawei.hiai.vision.common;

import android.content.Context;

public final class VisionBase {
    private VisionBase() {
    }

    public static void init(Context context, ConnectionCallback callback) {
        if (callback != null) {
            callback.onServiceDisconnect();
        }
    }

    public static void destroy() {
    }
}
