/*
 * Watches camera preview frames and blur events to decide when to post the event that hides the
 * preview blur. String events from the activity-scoped RxEventBus arrive on the main thread; they
 * restart a frame counter, mark translation as running or idle, and set whether the blur must
 * stay. onFrameUpdated advances the counter and posts the hide event at the right frame. Surface
 * callbacks pass a new texture to MainView and keep a destroyed one so releaseSurfaceTexture can
 * free it. Any dependency that getOrNull cannot find makes its step a no-op.
 */
package com.huawei.scanner.view

import android.app.Activity
import android.graphics.SurfaceTexture
import com.huawei.base.log.Logger
import com.huawei.scanner.cameramodule.preview.CameraPreviewListener
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.preview.PreviewController
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.scope.Scope

class PreviewBlurController(activityScope: Scope, activity : Activity) : CameraPreviewListener,
    PreviewController{

    private val cameraController = activityScope.getOrNull<MainView>()
    private var surfaceTexture: SurfaceTexture? = null

    private val eventBus = activityScope.getOrNull<RxEventBus>()
    /**
     * Set by KEEP_PREVIEW_BLUR and cleared by CLEAR_PREVIEW_BLUR; while it is true, the hide event
     * is withheld.
     */
    private var blurVisible = false
    /**
     * Cleared by the next frame after it is set, and set again when the surface is destroyed.
     */
    private var blurEnabled = true
    /**
     * Never reset, so only the controller's first frame reports a duration.
     */
    private var firstFrame = true

    private val animationHelper = activityScope.getOrNull<ScanViewReporter>()

    /**
     * Frames since the last start event. Int.MAX_VALUE means no start event has been seen; that
     * value is above 2, so it is neither incremented nor matched.
     */
    private var blurStage = Int.MAX_VALUE
    /**
     * Starts true, so the hide event is blocked only after a translate stop-start event.
     */
    private var translateIdle = true
    /**
     * Non-null once subscribed, which keeps pausePreview from subscribing twice.
     */
    private var blurEvents: Disposable? = null

    init {
        // The blur events are followed from the start: a mode switch before the first pause hides the blur too.
        pausePreview()
    }

    private fun handleBlurEvent(event: String) {
        when (event) {
            BLUR_ANIMATION_START_EVENT -> {
                Logger.i(TAG, "BLUR_ANIMATION_START_EVENT")
                blurStage = 0
            }

            AR_TRANSLATE_STOP_END_EVENT -> {
                Logger.i(TAG, "AR_TRANSLATE_STOP_END_EVENT")
                translateIdle = true
            }

            AR_TRANSLATE_STOP_START_EVENT -> {
                Logger.i(TAG, "AR_TRANSLATE_STOP_START_EVENT")
                translateIdle = false
            }

            CLEAR_PREVIEW_BLUR -> {
                Logger.i(TAG, "CLEAR_PREVIEW_BLUR")
                blurVisible = false
            }

            KEEP_PREVIEW_BLUR -> {
                Logger.i(TAG, "KEEP_PREVIEW_BLUR")
                blurVisible = true
            }

            else -> {
                Logger.i(TAG, "OTHER EVENT")
            }
        }
    }

    override fun setPreviewEnabled(enable: Boolean) {
        blurEnabled = enable
    }

    override fun onFrameUpdated() {
        if (firstFrame) {
            Logger.i(TAG, "onSurfaceTextureUpdated")
            animationHelper?.reportDuration()
        }

        firstFrame = false
        if (isBlurEnabled()) {
            setPreviewEnabled(false)
        }

        //平移结束且无需保持模糊时，隐藏模糊
        if (translateIdle && !blurVisible && blurStage == 2) {
            Logger.i(TAG, "hideBlur")
            eventBus?.post(BLUR_ANIMATION_HIDE_EVENT)
        }

        // Counting stops at 3, so the hide event is posted at most once per start event. For
        // example, the start event sets 0, frames one and two raise it to 1 and 2, and frame three
        // sees 2, may post, and moves it to 3.
        if (blurStage <= 2) ++blurStage
        cameraController?.onSurfaceTextureUpdated()
    }

    /**
     * Without an event bus nothing is subscribed and blurEvents stays null. The bus also keeps the
     * disposable through addDisposable.
     */
    override fun pausePreview() {
        if (blurEvents != null) return
        eventBus?.let {
            val disposable: Disposable = it.toFlowable(String::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    handleBlurEvent(event)
                }
            it.addDisposable(disposable)
            blurEvents = disposable
        }
    }

    override fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Logs the previously stored texture, because the field is only replaced on the next line.
        Logger.d(TAG, "onSurfaceTextureDestroyed: ${this.surfaceTexture}")
        this.surfaceTexture = surfaceTexture
        setPreviewEnabled(true)
        // Returns true when no MainView is available.
        return cameraController?.isDialogShowing() ?: true
    }

    override fun onSurfaceAvailable(surfaceTexture: SurfaceTexture): Boolean {
        Logger.begin(TAG, "onSurfaceTextureAvailable")
        Logger.d(TAG, "onSurfaceTextureAvailable enter: $surfaceTexture")
        cameraController?.setSurfaceTexture(surfaceTexture)
        Logger.end(TAG, "onSurfaceTextureAvailable")
        return true
    }
    fun isBlurEnabled() : Boolean = blurEnabled

    /**
     * Releases the texture kept by onSurfaceDestroyed; before any surface is destroyed the field
     * is null, so nothing is released.
     */
    override fun releaseSurfaceTexture() {
        if (surfaceTexture == null) {
            Logger.w(TAG, "surface is null, can't release!")
            return
        } else if (surfaceTexture?.isReleased == true) {
            Logger.w(TAG, "surface already released, no need to release!")
            return
        } else {
            Logger.i(TAG, "release surface finally!")
            surfaceTexture?.release()
        }
    }

    companion object {
        private const val TAG = "SurfaceControl"
        private const val BLUR_ANIMATION_START_EVENT = "BLUR_ANIMATION_START_EVENT"
        private const val BLUR_ANIMATION_HIDE_EVENT = "BLUR_ANIMATION_HIDE_EVENT"
        private const val AR_TRANSLATE_STOP_END_EVENT = "AR_TRANSLATE_STOP_END_EVENT"
        private const val AR_TRANSLATE_STOP_START_EVENT = "AR_TRANSLATE_STOP_START_EVENT"
        private const val CLEAR_PREVIEW_BLUR = "CLEAR_PREVIEW_BLUR"
        private const val KEEP_PREVIEW_BLUR = "KEEP_PREVIEW_BLUR"
    }
}
