/*
 * Wraps the LiveText engine for live camera text tracking. loadMode prepares the engine once the
 * input method helper reports it is enabled, detectBitmap feeds a camera frame to the engine and
 * turns a successful result into TrackingResultData, and convertYuvToBitmap turns a frame into a
 * bitmap. The loaded flag is the shared state: both frame methods return nulls until loadMode
 * succeeds, and close destroys the engine and clears the flag so that loadMode can prepare it
 * again. setTextType maps an Android input type to the detect type used by prepare and by result
 * building. Koin supplies the engine and the helper lazily on first use.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import android.text.InputType
import androidx.camera.core.ImageProxy
import com.huawei.base.log.Logger
import com.huawei.hiai.livetext.LiveTextEngine
import com.huawei.hiai.livetext.LiveTextInputParam
import com.huawei.hiai.livetext.LiveTextInputParam.DetectTextTpye
import com.huawei.hiai.livetext.LiveTextTrackingResult
import com.huawei.hiai.livetext.jni.ImageCallBack
import com.huawei.scanner.auth.AuthProcess
import com.huawei.scanner.previewtextscan.ChipObject
import com.huawei.scanner.previewtextscan.inputmethod.InputMethodHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlin.coroutines.resume

/**
 * 实时跟踪模式下，kit引擎封装
 */
class TrackingModeWrapper(val context: Context) : KoinComponent {

    companion object {
        private const val TAG = "TrackingModeWrapper"
        /**
         * Together these two masks split an Android input type into its class bits and its
         * variation bits; isEmailType uses both.
         */
        private const val EMAIL_TYPE_MASK = 0xF
        private const val MASKED_VALUE = 0xFF0
        /**
         * Passed as the first argument to the engine's prepare call.
         */
        private const val HOTWORD_TIMEOUT = 30
    }

    //init liveText engine
    private val engineLazy = inject<LiveTextEngine> {
        parametersOf(context.applicationContext)
    }

    // init input method
    private val inputMethodLazy = inject<InputMethodHelper> {
        parametersOf(context)
    }

    private val liveEngine: LiveTextEngine
        get() = engineLazy.value

    private val inputMethod: InputMethodHelper
        get() = inputMethodLazy.value

    private var detectTextType: DetectTextTpye = DetectTextTpye.IMAGE_TYPE_TEXT
    /**
     * Set to true only when loadMode's prepare returns 0, and cleared by close; it gates
     * detection, conversion and destroy.
     */
    private var loaded: Boolean = false

    fun loadMode(): Boolean {
        // Prepares at most once while loaded, and after a failed prepare or a close the next call
        // tries again. When the input method is not enabled, nothing is prepared and the method
        // returns false.
        if (!loaded) {
            if (inputMethod.isEnabled()) {
                loaded = liveEngine.prepare(HOTWORD_TIMEOUT, detectTextType.value, ChipObject.getChipType()
                    , inputMethod.getCode()) == 0
                // The auth-code supplier is registered after every prepare attempt, whether that
                // attempt succeeded or not.
                liveEngine.setWhiteBoxAuthCodesFeature(this::getAuthCodes)
            }
            Logger.logInfo(TAG, "loadMode result $loaded")
        }
        return loaded
    }

    @SuppressLint("UnsafeOptInUsageError")
    suspend fun detectBitmap(imageProxy: ImageProxy, roiCoordinate: Point, isSensorStable: Boolean, onImageClose: () -> Unit): Pair<TrackingResultData?, Bitmap?> =
        suspendCancellableCoroutine { continuation ->
            if (!loaded) {
                continuation.resume(Pair(null, null))
                return@suspendCancellableCoroutine
            }
            val totalCost = System.currentTimeMillis()
            val image: Image? = imageProxy.image
            val angle: Int = imageProxy.imageInfo.rotationDegrees
            val rect: Rect = imageProxy.cropRect

            val inputParam = LiveTextInputParam()
            inputParam.setImage(image)
            inputParam.setAngle(angle.toFloat())
            inputParam.setDisplayRect(rect)
            inputParam.setRoiCoordinate(roiCoordinate)
            // The flag is inverted on the way in: a stable sensor is sent as 0 and an unstable one
            // as 1.
            inputParam.setIsSensorStable(if (isSensorStable) 0 else 1)
            // onImageClose runs only when the engine invokes close on this callback, not when this
            // method returns.
            inputParam.setImageCallBack(object: ImageCallBack {
                override fun close() {
                    onImageClose()
                }
            })
            // detect returns its result directly inside the coroutine block, so the calling thread
            // waits for the engine. Each branch below resumes exactly once.
            val trackingResult: LiveTextTrackingResult? = liveEngine.detect(inputParam)

            Logger.logDebug(TAG, "tracking result ${trackingResult?.status}" +
                    ", ${System.currentTimeMillis() - totalCost} ms")

            // Only status 0 produces TrackingResultData, which is built with the current
            // detectTextType. Any other status, or a null result, still passes back whatever
            // bitmap the engine returned.
            if (trackingResult != null && trackingResult.status == 0) {
                val data = TrackingResultData.createFromTrackingResult(trackingResult, detectTextType)
                continuation.resume(Pair(data, trackingResult.bitmap))
            } else {
                continuation.resume(Pair(null, trackingResult?.bitmap))
            }
        }

    @SuppressLint("UnsafeOptInUsageError")
    suspend fun convertYuvToBitmap(imageProxy: ImageProxy): Bitmap? = suspendCancellableCoroutine { continuation ->
        if (!loaded) {
            continuation.resume(null)
        } else {
            val bitmap = liveEngine.yuvToBitmap(imageProxy.image, imageProxy.cropRect, imageProxy.imageInfo.rotationDegrees.toFloat())
            continuation.resume(bitmap)
        }
    }

    fun setTextType(textType: Int): DetectTextTpye {
        // Only the stored type changes here. prepare received the old value at load time, so the
        // engine sees the new type only after close and loadMode, while results built afterwards
        // use it at once.
        detectTextType = resolveTextType(textType)
        Logger.logInfo(TAG, "newTextType $detectTextType")
        return detectTextType
    }

    private fun resolveTextType(textType: Int): DetectTextTpye {
        // Email is tested first. Phone must equal TYPE_CLASS_PHONE exactly, so a phone type that
        // carries any variation or flag bits falls through to text.
        return when {
            isEmailType(textType) -> DetectTextTpye.IMAGE_TYPE_EMAIL
            textType == InputType.TYPE_CLASS_PHONE -> DetectTextTpye.IMAGE_TYPE_NUMBER
            else -> DetectTextTpye.IMAGE_TYPE_TEXT
        }
    }

    fun close() {
        Logger.logInfo(TAG, "close $loaded")
        // Destroys only a loaded engine and then clears the flag, so a later loadMode prepares
        // afresh, and repeated close calls do nothing.
        if (loaded) {
            liveEngine.destroy()
            loaded = false
        }
    }

    private fun getAuthCodes(): MutableList<String> {
        // Returns the device code followed by its encrypted form. Each is replaced by an empty
        // string when AuthProcess returns null.
        val randomNumber = AuthProcess.getDeviceCode() ?: ""
        val ciphertext = AuthProcess.getEncryptedCode(randomNumber) ?: ""
        return mutableListOf(randomNumber, ciphertext)
    }

    private fun isEmailType(textType: Int): Boolean {
        // Email needs the class bits to equal TYPE_CLASS_TEXT and the variation bits to equal
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS. For example, 0x21 gives class 0x1 and variation 0x20,
        // so it counts as email.
        return textType and EMAIL_TYPE_MASK == InputType.TYPE_CLASS_TEXT
                && textType and MASKED_VALUE == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
}
