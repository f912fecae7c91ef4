/*
 * Watches the scanner activity's lifecycle through annotated callbacks and, on creation, prepares
 * the scanner mode state. Each callback logs first and returns early with an error log when the
 * owner is not an Activity. Only ON_CREATE goes further and calls setupScannerModes. That step
 * resolves two collaborators from Koin on demand, resets the device form and, in one mode only,
 * reports the fold state.
 */
package com.huawei.scanner.lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.mode.translate.TranslateStateReporter
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 扫描态观察类
 *
 */
class ScannerActivityObserver : LifecycleObserver, KoinComponent {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(activity: LifecycleOwner) {
        Logger.logInfo("ScannerActivityObserver", "onCreate")
        // The observer can be attached to any LifecycleOwner, but setup runs only when that owner
        // is an Activity.
        if (activity !is Activity) {
            Logger.logError("ScannerActivityObserver", "onCreate, lifecycleOwner !is activity")
            return
        }
        setupScannerModes()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        Logger.logInfo("ScannerActivityObserver", "onResume")
        // Passing this check has no further effect: ON_RESUME and ON_DESTROY only produce these
        // logs.
        if (activity !is Activity) {
            Logger.logError("ScannerActivityObserver", "onResume, lifecycleOwner !is activity")
            return
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(activity: LifecycleOwner) {
        Logger.logInfo("ScannerActivityObserver", "onDestroy")
        if (activity !is Activity) {
            Logger.logError("ScannerActivityObserver", "onDestroy, lifecycleOwner !is activity")
            return
        }
    }

    private fun setupScannerModes() {
        // Each inject() returns a Lazy, and reading value resolves it from Koin here, not when the
        // observer is created.
        // A new scanner screen starts from the normal (not unfolded) device form.
        unwrapScannerEnvironment(inject()).resetDeviceForm()
        // The fold state is reported only when starting in the "ar_translator" mode.
        if (ModeNameManager.getCurrentModeName() == "ar_translator") {
            unwrapTranslateController(inject()).reportFoldState("AR")
        }
    }

    /**
     * inject() infers its type argument from this parameter's type, so the call site needs no
     * explicit generic, and the helper only reads the Lazy.
     */
    private fun unwrapTranslateController(translateController: Lazy<TranslateStateReporter>) =
        translateController.value

    private fun unwrapScannerEnvironment(scannerEnvironment: Lazy<MultiScreenTranslateStateScene>) =
        scannerEnvironment.value
}
