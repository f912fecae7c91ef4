/*
 * Implements the take-picture operations on a Camera2Controller. takePicture registers the
 * listener as the controller's pictureCallback and asks the controller to take the picture.
 * startCapture arms waitingForImage, and the next onImage call hands its image to
 * processPictureImage and disarms the flag. Surface targets go onto the request builder supplied
 * at construction, and transferImageToBitmap turns a camera Image into a Bitmap through a YUV byte
 * conversion.
 */
package com.huawei.scanner.cameramodule.camera

import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.media.Image
import android.os.Looper
import android.view.Surface
import app.core.scan.image.ScanImageConverter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import org.koin.core.component.KoinComponent

private const val TAG = "CaptureFromImageFlowSource"

/**
 * 点击拍照的操作
 *
 */
class CaptureFlowSource(private val requestBuilder: CaptureRequest.Builder?) : KoinComponent,
    TakePictureOperations {
    // 用于标记是否在等待 onImageAvailable 的回调
    @Volatile
    private var waitingForImage = false

    /**
     * 将截图数据转换为图片
     */
    override fun onImage(cameraApiImpl: Camera2Controller, image: Image?) {
        // Images that arrive while the flag is clear are ignored, so each startCapture delivers at
        // most one image. A null image still clears the flag, and nothing is processed.
        if (waitingForImage) {
            Logger.logInfo(TAG, "onImageAvailableExtraJob")
            waitingForImage = false
            image?.let {
                cameraApiImpl.processPictureImage(it)
            }
        }
    }

    /**
     * 拍照操作的实现方法
     */
    override fun startCapture(
        cameraApiImpl: Camera2Controller,
        cameraDevice: CameraDevice?
    ) {
        // 设置当前操作为拍照操作
        Logger.logInfo(TAG, "capture")
        waitingForImage = true
    }

    /**
     * 将图片对象转换为位图
     */
    override fun transferImageToBitmap(image: Image, rotation: Int): Bitmap? {
        Logger.logInfo(TAG, "transferImageToBytes")
        // The converted bytes are wrapped in a BitmapHolder together with the image's width and
        // height. The holder is recycled only after the Bitmap has been built from those bytes.
        val bitmapHolder: BitmapHolder =
            BitmapHolder(
                1,
                ScanImageConverter.convertImage(image, true),
                image.width,
                image.height
            )
        val bitmap = YUVUtil.yuvToBitmap(
            bitmapHolder.source.byteArray,
            bitmapHolder.width,
            bitmapHolder.height
        )
        bitmapHolder.recycle()
        return bitmap
    }

    /**
     * 向请求加入targets
     *
     */
    override fun addSurfaceTargets(
        analysisSurface: Surface?,
        previewSurface: Surface?,
        captureSurface: Surface?
    ) {
        Logger.logInfo(TAG, "cameraBuilderAddTarget")
        // Targets go onto the builder passed to the constructor; a null builder or a null surface
        // adds nothing.
        analysisSurface?.let { this.requestBuilder?.addTarget(it) }
        previewSurface?.let { this.requestBuilder?.addTarget(it) }
        captureSurface?.let { this.requestBuilder?.addTarget(it) }
    }

    /**
     * 生成拍照所需的[OutputConfiguration]列表
     */
    override fun generateOutputConfigs(
        analysisConfig: OutputConfiguration?,
        previewConfig: OutputConfiguration?,
        captureConfig: OutputConfiguration?,
        outputConfig: OutputConfiguration?
    ): MutableList<OutputConfiguration?> {
        Logger.logInfo(TAG, "generateConfig")
        // The list holds the analysis, preview and capture configurations in that order, with null
        // entries kept as passed.
        val result = mutableListOf<OutputConfiguration?>()
        result.add(analysisConfig)
        result.add(previewConfig)
        result.add(captureConfig)
        return result
    }

    /**
     * 拍照的实现
     */
    override fun takePicture(
        cameraApiImpl: Camera2Controller,
        cameraLooper: Looper?,
        takenListener: PictureTakenListener?
    ) {
        Logger.logInfo(TAG, "takePicture")
        // The listener is set before takePictureOnDevice is called, so that the picture result can
        // reach it.
        cameraApiImpl.pictureCallback = takenListener
        cameraApiImpl.takePictureOnDevice(null)
    }
}
