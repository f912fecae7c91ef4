/*
 * Defines the main presenter's work across modes: surface size and orientation, showing and
 * hiding, capture pause, stop and resume, zoom, flash, touch dispatch and intent handling.
 * attachView binds a MainContentView, and createMode builds controllers. Because it extends
 * Startable, work begins through start().
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.MotionEvent

interface ModePresenter : Startable {
    /**
     * 设置显示的预览大小
     *
     * @param resourceId 提示文字资源ID
     * @param orientation 方向
     */
    fun setSurfaceSize(resourceId: Int, orientation: Int)

    fun setOrientation(degree: Int)

    fun attachView(view: MainContentView)

    fun show()

    fun hide()

    fun onSurfaceTextureUpdated()

    fun onModeSwitched(mode: String?)

    fun setSurfaceTexture(surfaceTexture: SurfaceTexture?)

    fun onBackPressed(): Boolean

    fun onStopMode()

    fun updateOptions()

    fun resetZoom()

    fun dispatchTouchEvent(ev: MotionEvent?): Boolean

    fun releaseCamera()

    fun pauseCapture()

    fun showCameraUi()

    /**
     * Exposed here as a property, while ModeController exposes it as a function.
     */
    val isCapturing: Boolean

    /**
     * May return null when the name cannot be turned into a controller.
     */
    fun createMode(modeName: String): ModeController?

    fun stopCapture()

    fun resumeCapture()

    fun destroy()

    fun setZoomLevel(resourceId: Int)

    fun setFlashEnabled(haveChanged: Boolean)

    fun handleIntent(intent: Intent?)

    fun setPreviewPaused(paused: Boolean)

    fun onCameraReady()
}
