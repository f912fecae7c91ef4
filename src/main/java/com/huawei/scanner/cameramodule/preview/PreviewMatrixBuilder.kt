package com.huawei.scanner.cameramodule.preview

import android.app.Activity
import android.graphics.Matrix
import android.util.Size
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.hivisioncommon.preview.TransformChain
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * Compute camera preview transformation matrices during preview change.
 */
class PreviewMatrixBuilder(
    /**
     * Camera preview size.
     */
    private val cameraSize: Size,

    /**
     * Size of the UI surface the preview is drawn on.
     */
    private val surfaceSize: Size,

    /**
     * Activity used to get the y offset in portrait layout; may be null.
     */
    private val activity: Activity?
) : TransformChain {
    companion object {
        private const val TAG = "PreviewMatrixBuilder"
        private const val NOT_NEGATIVE = 0
        private const val QUARTER = 90
        private const val HALF = 180
        private const val THREE_QUARTER = 270
        private const val FULL = 360
        private const val DEFAULT_OFFSET = 1
        private const val OFFSET_DIVISOR = 2
        /**
         * Only an exact 0x0 size counts as empty; a size like 0x1080 passes isSizeValid.
         */
        private val EMPTY_SIZE = Size(NOT_NEGATIVE, NOT_NEGATIVE)
    }

    /**
     * View matrix applied to the preview view.
     */
    private lateinit var matrix: Matrix

    /**
     * Matrix applied to the preview image.
     */
    lateinit var imageMatrix: Matrix
        /**
         * Only the init methods assign it.
         */
        private set

    /**
     * Scale on the x axis, 1.0f by default.
     */
    private var scaleX: Float = 1.0f

    /**
     * Scale on the y axis, 1.0f by default.
     */
    private var scaleY: Float = 1.0f

    /**
     * Top left x offset used to fill scaled camera size to surface. 0 by default.
     */
    private var offsetX: Float = 0.0F

    /**
     * Top left y offset used to fill scaled camera size to surface. 0 by default.
     */
    private var offsetY: Float = 0.0F

    /**
     * Center of the surface, used as pivot for rotation and scaling.
     */
    private val center: Pair<Float, Float> =
            Pair(surfaceSize.width / 2.0f, surfaceSize.height / 2.0f)

    /**
     * Called with the current x offset; does nothing here.
     */
    fun onOffsetChanged(offsetX: Int) {}

    /**
     * One of the init methods must run before any apply method or getMatrix, since matrix and
     * imageMatrix are lateinit and reading them earlier throws.
     */
    fun initScaled4To3Matrix(): PreviewMatrixBuilder {
        Logger.logInfo(TAG, "initScaled4To3Matrix")
        // 宽高比缩放
        computeScalesFit()
        imageMatrix = Matrix().apply {
            // Camera width is paired with surface height, because the camera frame is sideways to
            // the surface: camera 1440x1080 on surface 1080x1440 gives scales 1.0 and 1.0.
            postScale(surfaceSize.width / cameraSize.height.toFloat(),
                    surfaceSize.height / cameraSize.width.toFloat())
        }
        Logger.logInfo(TAG, "width:${surfaceSize.width * scaleX} height:${surfaceSize.height * scaleY}")
        matrix = Matrix().apply {
            postScale(scaleX, scaleY)
        }
        imageMatrix.postScale(scaleX, scaleY)
        reversePortraitInMultiWindowMode()
        return this
    }

    fun initScaledMatrix(): PreviewMatrixBuilder {
        Logger.logInfo(TAG, "initScaledMatrix")
        computeScalesFill()
        imageMatrix = Matrix().apply {
            postScale(surfaceSize.width / cameraSize.height.toFloat(),
                    surfaceSize.height / cameraSize.width.toFloat())
        }
        matrix = Matrix().apply {
            postScale(scaleX, scaleY)
        }
        imageMatrix.postScale(scaleX, scaleY)
        reversePortraitInMultiWindowMode()
        return this
    }

    /**
     * On the main screen, scales both matrices by 1 / scaleY.
     */
    fun applyLeftDxd4To3(): PreviewMatrixBuilder {
        if (BaseAppUtil.isMainScreenNow()) {
            Logger.logInfo("$TAG", "updateMatrix4To3ForLeftOnDxdMainScreenPortrait")
            clearOffset()
            val surfaceWidth = surfaceSize.width.toFloat()
            val surfaceHeight = surfaceSize.height.toFloat()
            Logger.logInfo("$TAG", " surfaceWidth:$surfaceWidth surfaceHeight:$surfaceHeight")
            // surfaceHeight cancels, so this is 1 / scaleY, which undoes the y scale from init.
            val scale: Float = surfaceHeight / (scaleY * surfaceHeight)
            Logger.logInfo("$TAG", "scaleX:$scaleX scaleY:$scaleY scale:$scale")
            matrix.postScale(scale, scale)
            imageMatrix.postScale(scale, scale)
        }
        return this
    }

    /**
     * Pad横屏单独处理
     */
    fun applyPadLandscape4To3(): PreviewMatrixBuilder {
        // The empty-size check keeps the divisions below from using zero sizes.
        if (!isSizeValid() || !ScreenUtil.isTablet() || !isLandscape()) {
            return this
        }
        Logger.logInfo("$TAG", "updateMatrix4To3ForLeftOnPadLandscape")
        clearOffset()
        // 相机大小
        val cameraWidth = cameraSize.width.toFloat()
        val cameraHeight = cameraSize.height.toFloat()
        // lcd大小
        val surfaceWidth = surfaceSize.width.toFloat()
        val surfaceHeight = surfaceSize.height.toFloat()
        Logger.logInfo("$TAG", "cameraWidth:$cameraWidth cameraHeight:$cameraHeight")
        Logger.logInfo("$TAG", "surfaceWidth:$surfaceWidth surfaceHeight:$surfaceHeight")
        // 旋转点
        val px = surfaceSize.width * (scaleX / OFFSET_DIVISOR.toFloat())
        val py = surfaceSize.height * (scaleY / OFFSET_DIVISOR.toFloat())
        Logger.logInfo("$TAG", "px:$px py:$py")
        // 旋转
        matrix.postRotate(getRotation(), px, py)
        // Example: scaleX 0.75 and width 2000 give offsetX = 0.25 * 1000 = 250.
        offsetX = (DEFAULT_OFFSET - scaleX) * (surfaceWidth / OFFSET_DIVISOR)
        Logger.logInfo("$TAG", "localOffsetX:$offsetX localOffsetY:$offsetY")
        matrix.postTranslate(offsetX, offsetY)

        // 平移到中心点，缩放
        imageMatrix.reset()
        imageMatrix.postTranslate(
                (surfaceWidth - cameraWidth) / OFFSET_DIVISOR,
                (surfaceHeight - cameraHeight) / OFFSET_DIVISOR
        )
        // 宽度100%显示：放到全屏
        val scale: Float = surfaceHeight / (scaleX * surfaceWidth)
        Logger.logInfo("$TAG", "scaleX:$scaleX scaleY:$scaleY scale:$scale")
        matrix.postScale(scale, scale, center.first, center.second)
        // 图像矩阵按高度比和宽度比中较小的值缩放
        val temp = surfaceHeight / cameraHeight
        // The smaller ratio makes the whole camera frame fit inside the surface.
        val imageMatrixScale = minOf(temp, surfaceWidth / cameraWidth)
        Logger.logInfo("$TAG", "imageMatrixScale:$imageMatrixScale")

        imageMatrix.postScale(imageMatrixScale, imageMatrixScale, center.first, center.second)
        clearOffset()
        // This uses imageMatrixScale, the ratio the image was scaled by. Example: surface 2560x1600,
        // camera 1440x1080: imageMatrixScale is about 1.481, the scaled width about 2133, so offsetX is about
        // -213.
        offsetX = -((surfaceWidth - imageMatrixScale * cameraWidth) / OFFSET_DIVISOR)
        matrix.postTranslate(offsetX, offsetY)
        imageMatrix.postTranslate(offsetX, offsetY)
        return this
    }

    /**
     * In portrait layout, translates both matrices by a y offset obtained from the activity
     * (0 if there is no activity).
     *
     * @return this, unchanged if not in portrait layout.
     */
    fun applyTopOffset4To3(): PreviewMatrixBuilder {
        if (ScreenUtil.isPortraitLayout()) {
            Logger.logInfo("$TAG", "updateMatrix4To3ForYaxisOffsetTopOnPortrait")
            clearOffset()
            val surfaceWidth = surfaceSize.width.toFloat()
            val surfaceHeight = surfaceSize.height.toFloat()
            Logger.logInfo("$TAG", " surfaceWidth:$surfaceWidth surfaceHeight:$surfaceHeight")
            // The screen density value is used directly as the y shift in pixels; it is 0 without
            // an activity.
            offsetY = activity?.let { ScreenUtil.getScreenDensity(it) } ?: 0f
            Logger.logInfo("$TAG", "localOffsetX:$offsetX localOffsetY:$offsetY")
            matrix.postTranslate(offsetX, offsetY)
            imageMatrix.postTranslate(offsetX, offsetY)
        }
        return this
    }

    /**
     * Translates both matrices up by half of the extra height given by scaleY.
     */
    private fun applyYAxisOffset() {
        Logger.logInfo("$TAG", "updateMatrixForYaxis")
        clearOffset()
        // Example: height 2340 and scaleY 0.615 give offsetY of about -450. The negated
        // translation then moves the image down by 450, which centres the shrunk height.
        offsetY = surfaceSize.height * (scaleY - DEFAULT_OFFSET) / 2.0f
        // offsetX is always 0 here, because clearOffset ran just above.
        onOffsetChanged(offsetX.toInt())
        matrix.postTranslate(-offsetX, -offsetY)
        imageMatrix.postTranslate(-offsetX, -offsetY)
    }

    /**
     * Computes scales so the camera preview fits the surface.
     *
     * If the surface is taller than wide, scaleX is 1, otherwise scaleY is 1.
     */
    private fun computeScalesFit() {
        val cameraWidth = cameraSize.width.toFloat()
        val cameraHeight = cameraSize.height.toFloat()
        val surfaceWidth = surfaceSize.width.toFloat()
        val surfaceHeight = surfaceSize.height.toFloat()
        Logger.logInfo("$TAG", "cameraWidth: $cameraWidth cameraHeight: $cameraHeight surfaceWidth: $surfaceWidth surfaceHeight: $surfaceHeight")
        // 根据摄像头的宽高度计算缩放尺寸
        if (surfaceHeight > surfaceWidth) {
            scaleX = 1f
            // Example: camera 1440x1080, surface 1080x2340 gives scaleY = 1440 / 2340, about
            // 0.615.
            scaleY = surfaceWidth * cameraWidth / (surfaceHeight * cameraHeight)
        } else {
            // 高度100%显示
            scaleX = surfaceHeight * cameraHeight / (surfaceWidth * cameraWidth)
            scaleY = 1f
        }
    }

    /**
     * Computes the scale of one axis from the surface and camera aspect ratios;
     * the other scale is left unchanged.
     */
    private fun computeScalesFill() {
        // The preview ratio is height over width to match the sideways camera frame. Example:
        // surface 1080x2340 (0.46) and camera 1440x1080 (0.75) give scaleX = 2340 / 1440 = 1.625.
        // The other axis keeps whatever value it already had.
        val surfaceRatio: Float = surfaceSize.width.toFloat() / surfaceSize.height
        val previewRatio: Float = cameraSize.height.toFloat() / cameraSize.width
        if (surfaceRatio < previewRatio) {
            scaleX =
                    (cameraSize.height * surfaceSize.height.toFloat()) / (cameraSize.width * surfaceSize.width.toFloat())
        } else {
            scaleY =
                    (surfaceSize.width.toFloat() * cameraSize.width) / (surfaceSize.height.toFloat() * cameraSize.height)
        }
    }

    /**
     * Checks the cameraSize and surfaceSize are not EMPTY_SIZE (0, 0)
     * Used for rotated layout
     */
    private fun isSizeValid(): Boolean = cameraSize != EMPTY_SIZE && surfaceSize != EMPTY_SIZE

    /**
     * Checks the display is rotated by 90 or 270 degrees.
     * Used for rotated layout
     */
    private fun isLandscape(): Boolean = OrientationController2.updateRotationDegrees() == QUARTER ||
            OrientationController2.updateRotationDegrees() == THREE_QUARTER

    /**
     * Current rotation degrees plus 180, modulo 360.
     * Used for rotated layout
     */
    private fun getRotation(): Float = ((OrientationController2.getRotationDegrees() + HALF) % FULL).toFloat()

    /**
     * Resets both matrices.
     * Used for rotated layout
     */
    private fun reset() {
        matrix.reset()
        imageMatrix.reset()
    }

    /**
     * Scales the view matrix from surface size back to camera size around the center.
     * Used for rotated layout
     */
    private fun restoreToCameraSizeOnLandscape() {
        Logger.logInfo("$TAG", "restoreToCameraSizeOnLandscape")
        matrix.postScale(
                cameraSize.height.toFloat() / surfaceSize.width,
                cameraSize.width.toFloat() / surfaceSize.height,
                center.first,
                center.second
        )
    }

    /**
     * Rotates the view matrix by 180 degrees around the center when the rotation is 180 degrees.
     */
    private fun reversePortraitInMultiWindowMode() {
        Logger.logInfo("$TAG", "reversePortraitInMultiWindowMode")
        // Only the view matrix is rotated; imageMatrix is left as it is.
        if (OrientationController2.updateRotationDegrees() == HALF) {
            matrix.postRotate(HALF.toFloat(), center.first, center.second)
        }
    }

    /**
     * Rotates the view matrix by [getRotation] degrees around the center.
     * Used for rotated layout
     */
    private fun rotateCameraDirection() {
        Logger.logInfo("$TAG", "rotateCameraDirection")
        matrix.postRotate(getRotation(), center.first, center.second)
    }

    /**
     * Full size preview rotated layout
     *
     * Steps:
     * 1.restore the picture to camera preview size
     * 2.rotate the preview
     * 3.shift to the center of the screen
     * 4.scale to full size
     *
     * Used for rotated layout
     */
    private fun rotateAndScaleToSurface() {
        Logger.logInfo("$TAG", "rotateMatrixAndScaleToProperSize")
        clearOffset()
        //1.restore preview
        reset()
        restoreToCameraSizeOnLandscape()
        //2.preview rotation
        rotateCameraDirection()
        //3.shift to center
        imageMatrix.postTranslate(
                (surfaceSize.width - cameraSize.width).toFloat() / 2,
                (surfaceSize.height - cameraSize.height).toFloat() / 2
        )
        //4.scale to full size
        scaleToFillSurface()
    }

    /**
     * Scales both matrices so the camera frame fills the surface, as step 4 of
     * rotateAndScaleToSurface()
     *
     * Used for rotated layout
     */
    private fun scaleToFillSurface() {
        // The larger ratio covers the whole surface and crops the overflow. Example: camera
        // 1440x1080 on surface 1200x1080 gives scale 1.0 and offsetX = (1440 - 1200) / 2 = 120.
        // When the width ratio wins, offsetX is 0.
        val scale = maxOf(
                surfaceSize.width.toFloat() / cameraSize.width,
                surfaceSize.height.toFloat() / cameraSize.height
        )
        matrix.postScale(scale, scale, center.first, center.second)
        imageMatrix.postScale(scale, scale, center.first, center.second)
        offsetX = (cameraSize.width * scale - surfaceSize.width) / OFFSET_DIVISOR
        onOffsetChanged(offsetX.toInt())
    }

    /**
     * Clear XY offset
     * Used for rotated layout
     */
    private fun clearOffset() {
        Logger.logInfo("$TAG", "clearOffset")
        offsetX = 0f
        offsetY = 0f
    }

    fun applyRotated(): PreviewMatrixBuilder {
        if(!isSizeValid()) {
            return this
        }
        if (isLandscape()) {
            rotateAndScaleToSurface()
            // offsetX here is the value left by scaleToFillSurface.
            matrix.postTranslate(offsetX, 0f)
            imageMatrix.postTranslate(offsetX, 0f)
        }
        return this
    }

    override fun getMatrix(): Matrix {
        return matrix
    }

    /**
     * These overrides run builder steps whose names differ from the override names; for example,
     * translate runs initScaled4To3Matrix. Callers must choose steps by this mapping, not by the
     * names.
     */
    override fun scale(): TransformChain {
        return applyYAxisOffsetIfEnabled()
    }

    override fun translate(): TransformChain {
        return initScaled4To3Matrix()
    }

    override fun rotate(): TransformChain {
        return initScaledMatrix()
    }

    override fun flip(): TransformChain {
        return applyTopOffset4To3()
    }

    override fun crop(): TransformChain {
        return applyRotated()
    }

    override fun invert(): TransformChain {
        return applyPadLandscape4To3()
    }

    override fun reset2(): TransformChain {
        return applyLeftDxd4To3()
    }

    fun applyYAxisOffsetIfEnabled(): PreviewMatrixBuilder {
        if (BaseAppUtil.isMainScreenNow()) {
            applyYAxisOffset()
        }

        return this
    }
}
