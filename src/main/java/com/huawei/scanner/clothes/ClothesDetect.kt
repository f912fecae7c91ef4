/*
 * Runs a multi-clothing detector through a suspend init, a detect call and a release. init first
 * starts the vision base service, then gets a detector from Koin for the given context, passes it
 * the cloud flag and prepares it. Two atomic flags record which of the two stages is up.
 * detectObjects works only after init has set the detector flag, and it copies each engine result
 * into a DetectionResult. release takes the stages down in order, clearing each flag before it
 * frees that resource.
 */
package com.huawei.scanner.clothes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hiai.MultiClothingDetector
import com.huawei.hiai.vision.VisionImage
import com.huawei.scanner.perf.PerformanceTracker
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult
import com.huawei.scanner.vision.VisionSwitcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ClothesDetect : KoinComponent {
    private var isVisionBaseInit = AtomicBoolean(false)

    private var isUnionDetectorInit = AtomicBoolean(false)

    private lateinit var unionDetector: MultiClothingDetector

    private val performanceTracker: PerformanceTracker by inject()

    private val abilityReporter: AbilityReporter by inject()

    private val visionBaseLifecycleAssistant: VisionBaseLifecycleAssistant by inject()

    // In cloud mode the local engine is not prepared.
    private fun prepare(): Int {
        // getCloudFlag returns 1, so this branch is taken and prepare yields 1000 without calling
        // the engine; init counts 1000 as success.
        return if (getCloudFlag() == 1) {
            1000
        } else {
            unionDetector.prepare()
        }
    }

    suspend fun init(context: Context?): DetectInitResult {
        VisionConnectionCallback(isVisionBaseInit)
        val visionBaseInitResult = visionBaseLifecycleAssistant.init()
        Logger.logInfo(TAG, "init")

        // Returning here leaves unionDetector unassigned and isUnionDetectorInit false, so
        // detectObjects later returns an empty list instead of reading the lateinit field.
        if (!visionBaseInitResult) {
            isVisionBaseInit.set(false)
            return DetectInitResult.Fail(
                isVisionBaseInitFail = true,
                multiClothingDetectorErrorCode = null
            )
        }

        // The detector must be assigned before prepare(), which reads unionDetector whenever the
        // cloud flag is not 1.
        unionDetector = get<MultiClothingDetector> { parametersOf(context) }
        unionDetector.setCloudFlag(getCloudFlag())

        val prepare = prepare()
        Logger.logInfo(TAG, "UnionDetection prepare status: $prepare")
        return when {
            // Both 0 and 1000 mean the detector is ready. Any other code, for example -1, goes
            // back in Fail with isVisionBaseInitFail false, so callers can tell which stage
            // failed.
            prepare == 0 || prepare == 1000 -> {
                isUnionDetectorInit.set(true)
                DetectInitResult.Success()
            }

            else -> DetectInitResult.Fail(
                isVisionBaseInitFail = false,
                multiClothingDetectorErrorCode = prepare
            )
        }
    }

    private fun getCloudFlag(): Int {
        return 1
    }

    fun detectObjects(bitmap: Bitmap, isCloudFlag: Boolean): ArrayList<DetectionResult> {
        // This guard stops detectObjects from reading the lateinit detector before a successful
        // init, which would throw.
        if (isUnionDetectorInit.get().not()) {
            Logger.logWarn(TAG, "init Multi-Clothes and Object Detector Engine failed")
            return ArrayList(0)
        }
        performanceTracker.recordStage("[MultiObjectDetect]", "object detect start")
        val objectDetectImage = VisionImage.fromBitmap(bitmap)
        val start = System.currentTimeMillis()
        val detectResult = unionDetector
            .detect(objectDetectImage, isCloudFlag)
        abilityReporter.reportDuration(
            "multi_object_detect",
            System.currentTimeMillis() - start
        )
        val detectionResultList = ArrayList<DetectionResult>()
        for (clothingDetectionResult in detectResult) {
            val detectionResult = DetectionResult().apply {
                this.category = clothingDetectionResult.category
                this.confidence = clothingDetectionResult.confidence
                // Rect(Rect) copies the coordinates, so the returned position does not share the
                // engine's Rect object.
                this.position = Rect(clothingDetectionResult.position)
            }
            detectionResultList.add(detectionResult)
        }
        performanceTracker.finishTracking("[MultiObjectDetect]", "object detect end")
        return detectionResultList
    }

    fun release() {
        // The flag is cleared before the engine is released, so a second release() skips this
        // block.
        if (isUnionDetectorInit.get()) {
            isUnionDetectorInit.set(false)
            unionDetector.release()
        }

        // An IllegalArgumentException from getting or destroying VisionSwitcher is logged, not
        // thrown; by then the flag is already false.
        try {
            if (isVisionBaseInit.get()) {
                isVisionBaseInit.set(false)
                get<VisionSwitcher>().destroy()
            }
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "ClothesDetect release occurs exception: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ClothesDetect"
    }
}
