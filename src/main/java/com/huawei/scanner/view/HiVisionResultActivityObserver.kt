/*
 * Ties the result activity's lifecycle to shared scanner state. On create it applies orientation,
 * registers the activity in ActivityContainer and starts the lifecycle assistant. On pause of a
 * finishing activity it unregisters that activity, and on resume it refreshes the screen density.
 * On destroy it releases the OCR detector and shuts the assistant down only when no
 * ScannerActivity or HiVisionResultActivity remains registered. Every handler logs and returns
 * early for an owner that is not an Activity.
 */
package com.huawei.scanner.view

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.OrientationController2 as OrientationController
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import com.huawei.scanner.cvclassify.OcrDetector
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * HiVisionResultActivity的生命周期观察者
 */
class HiVisionResultActivityObserver : LifecycleObserver, KoinComponent {
    /**
     * The same assistant is started asynchronously in onCreate and destroyed asynchronously in
     * onDestroy.
     */
    private val resultController: VisionBaseLifecycleAssistant by inject()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(activity: LifecycleOwner) {
        Logger.i(TAG, "lifecycle onCreate begin")
        if (activity !is Activity) {
            Logger.e(TAG, "onCreate, lifecycleOwner !is activity")
            return
        }
        // Orientation is applied before the activity is registered and before async init starts.
        OrientationController.applyOrientation(activity)
        ActivityContainer.getInstance().addActivity(activity)
        resultController.initAsync()
        Logger.i(TAG, "lifecycle onCreate end")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(activity: LifecycleOwner) {
        Logger.i(TAG, "lifecycle onDestroy begin")
        if (activity !is Activity) {
            Logger.e(TAG, "onDestroy, lifecycleOwner !is activity")
            return
        }
        // A finishing activity has normally been removed in onPause already, so this check looks
        // at the other registered activities. If even one ScannerActivity is still registered, the
        // OCR engine and assistant are kept.
        val isMajorActivitiesExist = ActivityContainer.getInstance().containsActivityOfType(
                ScannerActivity::class.java, HiVisionResultActivity::class.java)
        Logger.i(TAG, "isMajorActivitiesExist=$isMajorActivitiesExist")
        if (!isMajorActivitiesExist) {
            // 清除OCR引擎
            get<OcrDetector>().release()
            resultController.destroyAsync()
        }
        Logger.i(TAG, "lifecycle onDestroy end")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(activity: LifecycleOwner) {
        Logger.i(TAG, "lifecycle onPause begin")
        if (activity !is Activity) {
            Logger.e(TAG, "onPause, lifecycleOwner !is activity")
            return
        }
        // Removal happens only when the activity is finishing, so an activity that is merely
        // paused and will resume stays registered.
        if (activity.isFinishing) {
            ActivityContainer.getInstance().removeActivity(activity)
            Logger.i(TAG, "onPause isFinishing true, ActivityContainer has remove $activity")
        }
        Logger.i(TAG, "lifecycle onPause end")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        Logger.i(TAG, "lifecycle onResume begin")
        if (activity !is Activity) {
            Logger.e(TAG, "onResume, lifecycleOwner !is activity")
            return
        }
        ScreenUtil.updateDefaultDensity(activity)
        Logger.i(TAG, "lifecycle onResume end")
    }

    companion object {
        private const val TAG = "HiVisionResultActivityObserver"
    }
}
