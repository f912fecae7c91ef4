// Stand-in for a context-awareness fence registration request: holds the fence, its target and the result listener.
package com.huawei.hiai.awareness.client;

import android.app.PendingIntent;

public class AwarenessRequest {
    private final AwarenessFence fence;
    private final PendingIntent pendingIntent;
    private final String serviceName;
    private OnResultListener listener;

    private AwarenessRequest(AwarenessFence fence, PendingIntent pendingIntent, String serviceName) {
        this.fence = fence;
        this.pendingIntent = pendingIntent;
        this.serviceName = serviceName;
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, PendingIntent pendingIntent) {
        return new AwarenessRequest(fence, pendingIntent, null);
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, String serviceName) {
        return new AwarenessRequest(fence, null, serviceName);
    }

    public AwarenessRequest addOnResultListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public AwarenessFence getFence() {
        return fence;
    }

    public OnResultListener getOnResultListener() {
        return listener;
    }
}
