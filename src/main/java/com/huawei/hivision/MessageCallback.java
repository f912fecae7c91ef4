package com.huawei.hivision;

/**
 * Callback to show and hide some message to user
 */
public interface MessageCallback {
    /**
     * Hide messages
     */
    void onHideMessage();

    /**
     * Show messages
     */
    void onShowMessage();
}
