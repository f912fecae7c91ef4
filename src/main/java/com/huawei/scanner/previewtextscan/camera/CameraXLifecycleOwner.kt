/*
 * Lifecycle owner whose state is driven by explicit calls rather than by an Android component: it
 * begins at CREATED, start moves it to STARTED and destroy moves it to DESTROYED.
 */
package com.huawei.scanner.previewtextscan.camera

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class CameraXLifecycleOwner : LifecycleOwner, KoinComponent {
    /**
     * The registry comes from Koin with this owner passed as its parameter, and is first created
     * when init sets its state.
     */
    private val lifecycleRegistry: LifecycleRegistry by inject {
        parametersOf(this)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun destroy() {
        Logger.logInfo("CameraXLifecycleOwner", "camera doDestroy")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun start() {
        Logger.logInfo("CameraXLifecycleOwner", "camera doStart")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }
}
