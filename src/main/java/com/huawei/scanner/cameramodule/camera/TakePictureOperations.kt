/*
 * Declares the steps a picture source supplies to a Camera2Controller: adding surfaces to the
 * capture request, choosing output configurations, issuing a capture, taking a picture and turning
 * a captured image into a bitmap. TakePictureSource implements all of them, and
 * LiteTakePictureSource overrides the surface and configuration steps.
 */
package com.huawei.scanner.cameramodule.camera

import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.OutputConfiguration
import android.media.Image
import android.os.Looper
import android.view.Surface
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener

/**
 * 拍照执行的操作
 *
 */
interface TakePictureOperations {
    fun addSurfaceTargets(surface: Surface?, imageSurface: Surface?, dewarpSurface: Surface?)

    fun generateOutputConfigs(ultraWideConfig: OutputConfiguration?,
        wideConfig: OutputConfiguration?, bigTeleConfig: OutputConfiguration?,
        dewarpOutputConfig: OutputConfiguration?): MutableList<OutputConfiguration?>

    fun onImage(api: Camera2Controller, capturedResult: Image?)

    fun startCapture(api: Camera2Controller, target: CameraDevice?)

    fun takePicture(api: Camera2Controller, looper: Looper?, cb: PictureTakenListener?)

    fun transferImageToBitmap(img: Image, rotation: Int): Bitmap?
}
