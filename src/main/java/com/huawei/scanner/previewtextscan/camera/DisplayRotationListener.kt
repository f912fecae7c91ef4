/*
 * Watches device orientation and pushes the display rotation to the preview and image-analysis use
 * cases when that rotation turns by 180 degrees. updateCurrentRotation should run before enable,
 * so comparisons start from the real display rotation rather than 0.
 */
package com.huawei.scanner.previewtextscan.camera

import android.annotation.SuppressLint
import android.content.Context
import android.view.Display
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import kotlin.math.abs

/**
 * 设备方向监听
 * @param context context
 * @param surfaceView preview
 * @param imageAnalysis analysis
 *
 */
class DisplayRotationListener(
    val context: Context,
    private val surfaceView: Preview,
    private val imageAnalysis: ImageAnalysis
) : OrientationEventListener(context) {

    private val display: Display? by lazy {
        val displayManager =
            context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        displayManager?.defaultDisplay
    }

    private var currentRotation = 0

    /**
     * 当前旋转角度
     */
    fun updateCurrentRotation() {
        currentRotation = display?.rotation ?: Surface.ROTATION_90
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onOrientationChanged(orientation: Int) {
        val currentDisplay = display ?: return
        // 设置屏幕方向
        val displayRotation = currentDisplay.rotation
        // Surface.ROTATION_* values run from 0 to 3, so a difference of 2 means a half turn, for
        // example ROTATION_90 (1) to ROTATION_270 (3); quarter turns are not applied here.
        if (abs(currentRotation - displayRotation) == ROTATION_CHANGE_THRESHOLD) {
            currentRotation = displayRotation
            surfaceView.setTargetRotation(displayRotation)
            imageAnalysis.setTargetRotation(displayRotation)
        }
    }

    companion object {
        private const val ROTATION_CHANGE_THRESHOLD = 2
    }
}
