/*
 * Ties the classification engines to a lifecycle. On resume it initialises the cloud OCR detector
 * with a TuringCvClassifierFactory and the app context, then creates and resumes the
 * HwClassifyEngine. On pause it pauses and destroys that engine, then releases the detector. Both
 * engines are injected through Koin.
 */
package com.huawei.hitouch.objectsheetcontent.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.cvclassify.CloudOcrDetector
import com.huawei.scanner.cvclassify.TuringCvClassifierFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FragmentObserver : KoinComponent, LifecycleObserver {

    private val cvClassifyEngine: CloudOcrDetector by inject()

    private val hwClassifyEngine: HwClassifyEngine by inject()

    private fun initClassifyEngine() {
        Logger.info(TAG, "initClassifyEngine")
        cvClassifyEngine.init3(TuringCvClassifierFactory(), BaseAppUtil.getAppContext())
        hwClassifyEngine.create()
        hwClassifyEngine.resume()
    }

    /**
     * Runs in reverse order of initClassifyEngine: the HwClassifyEngine is paused before it is
     * destroyed, and the detector is released last.
     */
    private fun releaseClassifyEngine() {
        Logger.info(TAG, "releaseClassifyEngine")
        hwClassifyEngine.pause()
        hwClassifyEngine.destroy()
        cvClassifyEngine.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        releaseClassifyEngine()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        initClassifyEngine()
    }

    companion object {
        const val TAG = "ObjectFragmentObserver"
    }
}
