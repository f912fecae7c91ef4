/*
 * Tells a DisClient user about binding events; onDisconnect may be left unimplemented.
 */
package com.huawei.dis;

public interface DisConnectionListener {
    void onConnect();

    default void onDisconnect() {
    }
}
