/*
 * Drives two engines taken from Koin: a CloudOcrDetector and an HwClassifyEngine classifier.
 * initEngine first initializes the detector with a new TuringCvClassifierFactory and the
 * application context. It then creates and resumes the classifier and registers the caller's
 * listener on it. releaseEngine reverses this order, pausing and destroying the classifier before
 * it releases the detector.
 */
package com.huawei.scanner.classify3

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.cvclassify.CloudOcrDetector
import com.huawei.scanner.cvclassify.TuringCvClassifierFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ClassifyEngineHandler : KoinComponent {

    private val tag = "ClassifyEngineHandler"
    /**
     * The inject delegate is lazy, so each engine is resolved from Koin on its first use rather
     * than when the handler is built.
     */
    private val engine : CloudOcrDetector by inject()
    private val classifier : HwClassifyEngine by inject()

    /**
     * An empty type that is both a CardEventListener and a KoinComponent; initEngine accepts only
     * this type as its listener.
     */
    class KoinAwareCallback : HwClassifyEngine.CardEventListener, KoinComponent {
    }

    fun initEngine(callback: KoinAwareCallback) {
        Logger.logInfo(tag, "initEngine")
        engine.init3(
            TuringCvClassifierFactory(),
            BaseAppUtil.getAppContext())

        // The classifier is created and resumed before the listener is attached, so registration
        // happens on a running classifier.
        prepareClassifier()
        classifier.registerListener(callback)
    }

    fun prepareClassifier() {
        classifier.create()
        classifier.resume()
    }

    fun releaseEngine() {
        Logger.logInfo(tag, "releaseEngine")
        // Stopping the classifier before releasing the detector mirrors initEngine, where the
        // detector is set up first.
        stopClassifier()
        engine.release()
    }

    fun stopClassifier() {
        classifier.pause()
        classifier.destroy()
    }
}
