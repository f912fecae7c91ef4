/*
 * Builder-style holder of the stream sizes and flags that describe a camera setup; each setter
 * changes this instance and returns it, so calls chain. create builds the default config, and
 * validate ends the chain by rejecting a config that marks the picture, 1080p and 720p streams
 * together. equals compares every size and flag except fallbackPreviewStreamSize, which lets a
 * caller tell whether a new config differs from the current one.
 */
package com.huawei.scanner.hivisioncommon.camera

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import com.huawei.scanner.common.util.camera.CameraPreviewSizes

class CameraConfig {
    /**
     * Set only by setImageStreamSize and initDefaults; it has no getter, so only equals and
     * toString read it.
     */
    private var imageStreamSize : Size = Size(1440, 1080)
    private var previewStreamSize: Size = Size(1440, 1080)
    private var pictureStreamSize: Size = Size(1440, 1080)
    /**
     * Of these flags, only the picture, 1080p and 720p marks are checked together by validate.
     */
    private var hasUsedStream1080P = false
    private var hasUsedStream720P = false
    private var hasUsedPictureStream = false
    private var hasUsedPictureStreamLite = false
    private var hasUsedLiteStream = false
    private var previewScaledByGpu = false
    private var captureScaledByGpu = false
    private var continuousFocusSupported = false
    /**
     * No setter here picks another lens, so every config built with these methods is back facing.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_BACK
    private var frameCallbackEnabled = false

    /**
     * True only when all three are marked; any two, such as picture and 720p, still pass validate.
     */
    private fun allStreamsUsed(): Boolean {
        return hasUsedPictureStream && hasUsedStream1080P && hasUsedStream720P
    }

    fun usePictureStream(): CameraConfig {
        hasUsedPictureStream = true
        return this
    }

    fun use1080pStream(): CameraConfig {
        hasUsedStream1080P = true
        return this
    }

    fun use720pStream(): CameraConfig {
        hasUsedStream720P = true
        return this
    }

    fun isPictureStreamUsed(): Boolean {
        return hasUsedPictureStream
    }

    fun isPictureStreamLiteUsed() : Boolean {
        return hasUsedPictureStreamLite
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // For a null other, javaClass is null and never matches, so null returns false.
        if (CameraConfig::class.java != other?.javaClass) {
            return false
        }
        val rhs = other as CameraConfig
        // Sizes compare by width and height, so two configs with equal dimensions and flags are
        // equal even when their Size objects differ.
        return imageStreamSize == rhs.imageStreamSize &&
                previewStreamSize == rhs.previewStreamSize &&
                pictureStreamSize == rhs.pictureStreamSize &&
                hasUsedStream1080P == rhs.hasUsedStream1080P &&
                hasUsedStream720P == rhs.hasUsedStream720P &&
                hasUsedPictureStream == rhs.hasUsedPictureStream &&
                hasUsedPictureStreamLite == rhs.hasUsedPictureStreamLite &&
                hasUsedLiteStream == rhs.hasUsedLiteStream &&
                previewScaledByGpu == rhs.previewScaledByGpu &&
                captureScaledByGpu == rhs.captureScaledByGpu &&
                continuousFocusSupported == rhs.continuousFocusSupported &&
                lensFacing == rhs.lensFacing &&
                frameCallbackEnabled == rhs.frameCallbackEnabled
    }

    fun getPictureStreamSize(): Size {
        return pictureStreamSize
    }

    fun getPreviewStreamSize(): Size {
        return previewStreamSize
    }

    fun isLiteStreamUsed(): Boolean {
        return hasUsedLiteStream
    }

    fun setImageStreamSize(size: Size): CameraConfig {
        imageStreamSize = size
        return this
    }

    fun useLiteStream(): CameraConfig {
        hasUsedLiteStream = true
        return this
    }

    fun setPictureStreamSize(size: Size) : CameraConfig {
        pictureStreamSize = size
        return this
    }

    fun setPreviewStreamSize(size: Size): CameraConfig {
        previewStreamSize = size
        return this
    }

    /**
     * The preview size to fall back on when the preferred one is not offered.
     */
    private var fallbackPreviewStreamSize: Size = Size(1440, 1080)

    fun setFallbackPreviewSize(size: Size): CameraConfig {
        fallbackPreviewStreamSize = size
        return this
    }

    fun setPreviewScaleByGpu(): CameraConfig {
        previewScaledByGpu = true
        return this
    }

    fun setCaptureScaleByGpu(): CameraConfig {
        captureScaledByGpu = true
        return this
    }

    fun setContinuousFocusSupported(): CameraConfig {
        continuousFocusSupported = true
        return this
    }

    /**
     * Useful after a lens value is set elsewhere; the field already starts at back facing.
     */
    fun setBackFacing(): CameraConfig {
        lensFacing = CameraCharacteristics.LENS_FACING_BACK
        return this
    }

    /**
     * Asks for every preview frame to be handed to the frame callback.
     */
    fun enableFrameCallback(): CameraConfig {
        frameCallbackEnabled = true
        return this
    }

    /**
     * Puts every size and flag back to its initial value, so a config can be built afresh.
     */
    fun initDefaults(): CameraConfig {
        // fallbackPreviewStreamSize is not reset here and keeps whatever setFallbackPreviewSize
        // stored.
        imageStreamSize = Size(1440, 1080)
        previewStreamSize = Size(1440, 1080)
        pictureStreamSize = Size(1440, 1080)
        hasUsedStream1080P = false
        hasUsedStream720P = false
        hasUsedPictureStream = false
        hasUsedPictureStreamLite = false
        hasUsedLiteStream = false
        previewScaledByGpu = false
        captureScaledByGpu = false
        continuousFocusSupported = false
        lensFacing = CameraCharacteristics.LENS_FACING_BACK
        frameCallbackEnabled = false
        return this
    }

    fun validate(): CameraConfig {
        // Throws IllegalArgumentException only when all three streams are marked; otherwise
        // returns this so it can close a builder chain, as create does.
        if (allStreamsUsed()) {
            throw IllegalArgumentException("CameraConfig validate failed for use all streams!")
        }
        return this
    }

    override fun toString(): String {
        // Lists the three sizes and the first four stream flags only; the lite stream, GPU
        // scaling, focus, lens and frame-callback fields do not appear.
        return "CameraConfig(imageStreamSize=$imageStreamSize, previewStreamSize=$previewStreamSize, pictureStreamSize=$pictureStreamSize," +
                " hasUsedStream1080P=$hasUsedStream1080P, hasUsedStream720P=$hasUsedStream720P," +
                " hasUsedPictureStream=$hasUsedPictureStream, hasUsedPictureStreamLite=$hasUsedPictureStreamLite)"
    }

    companion object {
        /**
         * The result marks the 720p and lite streams and takes the preview and image sizes from
         * CameraPreviewSizes.SIZE_1440X1080. The picture size stays at its 1440x1080 default.
         * validate passes because the picture and 1080p streams are unmarked.
         */
        fun create(): CameraConfig {
            val config = CameraConfig()
            config.use720pStream()
            val previewSize = CameraPreviewSizes.SIZE_1440X1080
            config.setPreviewStreamSize(previewSize)
            config.setImageStreamSize(previewSize)
            config.useLiteStream()
            return config.validate()
        }
    }
}
