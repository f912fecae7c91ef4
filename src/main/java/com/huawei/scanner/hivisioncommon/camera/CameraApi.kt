package com.huawei.scanner.hivisioncommon.camera

import android.graphics.SurfaceTexture
import android.util.Size

/**
 * Zoom control comes from CameraZoom; the rest covers camera lifecycle, preview, capture and
 * listeners.
 */
interface CameraApi : CameraZoom {

    val isOpened: Boolean

    val isPreviewing: Boolean

    fun setCameraStartPreviewCallback(listener: StartPreviewListener?)

    fun setCameraReleaseCallback(callback: CameraReleaseCallback?)

    /**
     * Restarts the preview at this size once the camera is open; until then the size is kept.
     */
    fun setPreviewSize(previewSize: Size)

    fun startPreview()

    fun startPreview(expectSize: Size)

    fun resumePreview()

    /**
     * Marks the camera resumed and keeps the texture to re-apply after a release finishes.
     */
    fun resumePreview(texture: SurfaceTexture?)

    fun pause()

    /**
     * While disabled, a camera that opens is released at once and new sessions are not adopted.
     */
    fun enablePreview(enable: Boolean)

    fun startFocus()

    fun cancelFocus()

    fun takePicture(listener: PictureTakenListener)

    /**
     * This accepts null, while setPreviewFrameListener accepts only a non-null listener.
     */
    fun setPreviewCallback(listener: PreviewFrameListener?)

    /**
     * Frames of the analysis stream, one per frame and not gated by setFrameHandled.
     */
    fun setFrameCallback(listener: PreviewFrameListener?)

    /**
     * After a frame reaches the preview callback, no further frame is delivered until this is
     * called with true.
     */
    fun setFrameHandled(handled: Boolean)

    /**
     * Drops the picture listener, so later images are not delivered to it.
     */
    fun resetCapture()

    /**
     * The key's type fixes the value type, so FLASH_MODE takes an Int; the listener may be null.
     */
    fun <T> sendCommand(key: CameraKey<T>, `object`: T, listener: CameraResultListener?)

    fun isFlashSupported(): Boolean

    fun setFlashCallback(callback: FlashCallback?)

    fun release()

    fun destroy()

    fun setCaptureResultCallback(callback: CaptureResultCallback?)

    fun setCameraStateCallback(callback: CameraStateCallback?)

    /**
     * Hands the open device and a preview surface to the state callback, for a detector that
     * runs its own session.
     */
    fun startCapture()

    fun stopCapture()

    fun setPreviewSurface(surfaceTexture: SurfaceTexture, previewSize: Size)

    fun setFocusCallback(callback: FocusCallback?)

    /**
     * Stores the config and takes its preview size; it does not restart the preview.
     */
    fun setCameraConfig(cameraConfig: CameraConfig)

    fun stopPreview()

    /**
     * A changed config restarts the preview at its size; an equal one is only stored.
     */
    fun configure(cameraConfig: CameraConfig)
}
