/*
 * Supplies camera captures as a Flowable of BitmapHolder for the sheet-extraction mode. capture
 * plays a sound, asks the CameraApi for a picture and reports event 447. The picture listener
 * wraps the returned bitmap and pushes it through the emitter saved when the flowable was
 * subscribed, then resets the capture. The camera config is built lazily, with 1440x1080 for both
 * the preview and picture streams.
 */
package com.huawei.scanner.sheetextract

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import org.koin.core.component.KoinComponent

class SheetExtractPreviewProvider(cameraNormalApi: CameraApi) : AbstractImageProvider(), KoinComponent{

    private val imageFlowable: Flowable<BitmapHolder>

    private var emitter: FlowableEmitter<BitmapHolder>? = null

    /**
     * The delegated property gets a JVM getter, which would otherwise have the same signature as
     * the getCameraConfig override below.
     */
    @get:JvmName("obtainCameraConfig")
    private val cameraConfig: CameraConfig by lazy {
        CameraConfig().apply {
            initDefaults()
            val cameraPreviewSize = CameraPreviewSizes.SIZE_1440X1080
            setPreviewStreamSize(cameraPreviewSize)
            setPictureStreamSize(cameraPreviewSize)
            validate()
        }
    }

    init {
        cameraApi = cameraNormalApi
        // The emitter is saved only when someone subscribes, and each new subscription overwrites
        // it. LATEST keeps just the newest undelivered bitmap when the subscriber falls behind.
        imageFlowable = Flowable.create({ emitter = it }, BackpressureStrategy.LATEST)
    }

    override fun provideImageFlowable(): Flowable<BitmapHolder> = imageFlowable
    override fun start() {

    }

    override fun stop() {

    }

    override fun getCameraConfig(): CameraConfig {
        return cameraConfig
    }

    override fun capture(): Boolean {
        Logger.logInfo(TAG, "capture")
        SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0)
        cameraApi.takePicture(object : PictureTakenListener {
            override fun onPictureToken(bitmap: Bitmap?) {
                Logger.logInfo(TAG, "onPictureToken")
                // A null bitmap is dropped, and so is every bitmap taken before any subscription,
                // because the emitter is still null then. resetCapture runs in every case.
                bitmap?.let {
                    emitter?.onNext(BitmapHolder(1, it))
                }
                cameraApi.resetCapture()
            }
        })
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 447)
        // Returns true whatever the listener later receives, including a null bitmap.
        return true
    }

    companion object {
        private const val TAG = "SheetExtractPreviewProvider"
    }
}
