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

    fun setStatusListener(listener: CameraStatusListener)

    fun setCameraStartPreviewCallback(listener: StartPreviewListener?)

    fun setCameraReleaseCallback(callback: CameraReleaseCallback?)

    fun openCamera()

    fun closeCamera()

    fun setPreviewTexture(surfaceTexture: SurfaceTexture)

    fun setPreviewSize(previewSize: Size)

    fun setPictureSize(previewSize: Size)

    fun startPreview()

    fun resumePreview()

    fun pause()

    fun startFocus()

    fun cancelFocus()

    fun takePicture(listener: PictureTakenListener)

    /**
     * This accepts null, while setPreviewFrameListener accepts only a non-null listener.
     */
    fun setPreviewCallback(listener: PreviewFrameListener?)

    fun setPreviewFrameListener(listener: PreviewFrameListener)

    /**
     * The key's type fixes the value type, so FLASH_MODE takes an Int; the listener may be null.
     */
    fun <T> setParameter(key: CameraKey<T>, `object`: T, listener: CameraResultListener?)

    fun reset()

    fun release()

    fun destroy()

    fun setFlashEnabled(enable: Boolean)

    fun switchCamera()

    fun setPathListener(listener: OnPathListener?)

    fun setSessionCallback(callback: CameraSessionCallback?)

    fun setCaptureListener(listener: CaptureResultListener?)

    fun setSavePathListener(listener: OnSavePathListener)

    fun setOrientationListener(listener: OnOrientationListener?)

    fun setPreviewSurface(surfaceTexture: SurfaceTexture, previewSize: Size)

    fun setFocusListener(listener: FocusListener)

    fun configure(cameraConfig: CameraConfig)
    fun updateConfig(cameraConfig: CameraConfig)
}
