// Stand-in for the context-awareness service connection callback.
package com.huawei.hiai.awareness.client;

public interface AwarenessServiceConnection {
    void onConnected();

    void onDisconnected();
}
