/*
 * A LifecycleOwner whose state is moved only by hand, so CameraX runs the bound camera between
 * startCamera and either pauseCamera or destroyCamera. The registry starts in CREATED, which keeps
 * the camera closed until startCamera moves it to STARTED.
 */
package com.huawei.scanner.swingcamera.camerax

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.huawei.base.log.Logger

internal class CustomLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    internal fun startCamera() {
        Logger.logInfo("CustomCameraXLifecycleOwner", "camera doStart")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }
    internal fun pauseCamera() {
        Logger.logInfo("CustomCameraXLifecycleOwner", "camera doPause")
        // CREATED makes CameraX stop the camera while the use cases stay bound to this owner.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
    internal fun destroyCamera() {
        Logger.logInfo("CustomCameraXLifecycleOwner", "camera doDestroy")
        // After ON_DESTROY the lifecycle is finished, and CameraX unbinds the use cases tied to
        // this owner.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }
}
