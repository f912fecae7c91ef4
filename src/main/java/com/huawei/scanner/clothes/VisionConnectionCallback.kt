/*
 * Mirrors the vision service connection into a shared AtomicBoolean. It sets the flag on connect
 * and clears it on disconnect, so whoever holds the flag sees the current link state.
 */
package com.huawei.scanner.clothes

import com.huawei.base.log.Logger
import com.huawei.hiai.vision.common.ConnectionCallback
import java.util.concurrent.atomic.AtomicBoolean

class VisionConnectionCallback(private val isVisionBaseInit: AtomicBoolean) :
    ConnectionCallback {
    override fun onServiceConnect() {
        isVisionBaseInit.set(true)
        Logger.logInfo("ConnectionCallbackImpl", "onServiceConnect")
    }

    override fun onServiceDisconnect() {
        isVisionBaseInit.set(false)
        Logger.logInfo("ConnectionCallbackImpl", "onServiceDisconnect")
    }
}
