/*
 * Supplies the default picture-taking behaviour for a Camera2Controller around one capture request
 * builder held for the object's lifetime. Surfaces given to addSurfaceTargets are added to that
 * builder, and generateOutputConfigs picks which camera outputs the session uses. startCapture and
 * takePicture hand work back to the controller. takePicture waits for the controller's camera
 * observable on the given looper, then sets the picture callback and takes the picture.
 * transferImageToBitmap decodes a captured compressed image and rotates it.
 */
package com.huawei.scanner.cameramodule.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.media.Image
import android.os.Looper
import android.view.Surface
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.core.component.KoinComponent

/**
 * 从拍照获取源
 *
 */
open class TakePictureSource(private val requestBuilder: CaptureRequest.Builder?) : KoinComponent,
    TakePictureOperations {
    override fun onImage(api: Camera2Controller, capturedResult: Image?) {
    }

    override fun startCapture(api: Camera2Controller, target: CameraDevice?) {
        Logger.logInfo(TAG, "capture")
        api.capture(target)
    }

    override fun transferImageToBitmap(img: Image, rotation: Int): Bitmap? {
        Logger.logInfo(TAG, "transferImageToBytes")
        // Only the first plane is read; for a compressed image it holds the whole encoded picture.
        val mplane = img.planes[0]
        val buffer = mplane.buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        // decodeByteArray returns null when the bytes are not a decodable image.
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        bitmap = BitmapUtil.rotateBitmap(bitmap, rotation)
        return bitmap
    }

    override fun addSurfaceTargets(surface: Surface?, imageSurface: Surface?,
        dewarpSurface: Surface?) {
        Logger.logInfo(TAG, "cameraBuilderAddTarget")
        surface?.let {
            requestBuilder?.addTarget(it)
        }
        imageSurface?.let {
            requestBuilder?.addTarget(it)
        }
    }

    override fun generateOutputConfigs(ultraWideConfig: OutputConfiguration?,
        wideConfig: OutputConfiguration?, bigTeleConfig: OutputConfiguration?,
        dewarpOutputConfig: OutputConfiguration?): MutableList<OutputConfiguration?> {
        Logger.logInfo(TAG, "generateConfig")
        val configs: MutableList<OutputConfiguration?> = ArrayList()
        configs.add(ultraWideConfig)
        // The list order is ultra-wide, wide, dewarp; big-tele is never included, and null entries
        // are kept.
        configs.add(wideConfig)
        configs.add(dewarpOutputConfig)
        return configs
    }

    override fun takePicture(api: Camera2Controller, looper: Looper?,
        listener: PictureTakenListener?) {
        Logger.logInfo(TAG, "takePicture")
        // If getCameraObservable returns null, nothing is subscribed and no picture is taken.
        api.getCameraObservable()?.observeOn(AndroidSchedulers.from(looper))
            ?.subscribe({
            // The listener is installed just before the device call, and only on success; the
            // error path below only logs, so a failed observable leaves the callback as it was.
            api.pictureCallback = listener
            api.takePictureOnDevice(it)
        }, {
            Logger.logError(TAG, "takePicture error :${it.message} ")
        })
    }

    /**
     * Gives subclasses access to the private builder, as LiteTakePictureSource does when it adds
     * targets.
     */
    fun getRequestBuilder(): CaptureRequest.Builder? {
        return requestBuilder
    }

    companion object {
        private const val TAG = "CaptureFromTakingPictureSource"
    }
}
