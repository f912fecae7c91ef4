/*
 * Wraps a camera API so that live preview frames go to a callback and captured pictures go out
 * through a Flowable. resume gets a TrackingSquarePreviewCallback from Koin and attaches it to the
 * camera, and stop detaches and drops it. capture takes a picture, wraps it in a BitmapHolder and
 * pushes it through the emitter saved when the Flowable was subscribed, then resumes the preview.
 * A picture taken before any subscription is dropped, because the emitter is still null.
 */
package com.huawei.scanner.resource.ids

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
import com.huawei.scanner.hivisioncommon.trackingsquare.TrackingSquarePreviewCallback
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class SheetExtractPreviewProvider(cameraNormalApi: CameraApi) : AbstractImageProvider(), KoinComponent {

    private var previewCallback: TrackingSquarePreviewCallback? = null

    /**
     * The getter gets a different JVM name so that it does not clash with the getCameraConfig
     * override below. It is built once, on first access, with the same PREVIEW_SIZE for both the
     * preview and picture streams.
     */
    @get:JvmName("obtainCameraConfig")
    private val cameraConfig by lazy {
        val config = CameraConfig()
        config.initDefaults()
        val previewSize = CameraPreviewSizes.PREVIEW_SIZE
        config.setPreviewStreamSize(previewSize)
        config.setPictureStreamSize(previewSize)
        config.validate()
        config
    }

    private val imageFlowable: Flowable<BitmapHolder>

    /**
     * Null until the Flowable is subscribed; each new subscription replaces it, so only the latest
     * subscriber receives pictures.
     */
    private var emitter: FlowableEmitter<BitmapHolder>? = null

    init {
        cameraApi = cameraNormalApi
        // Keeps the emitter so that captured pictures can be pushed to the subscriber.
        imageFlowable = Flowable.create({ emitter: FlowableEmitter<BitmapHolder> -> this.emitter = emitter },
                BackpressureStrategy.LATEST)
    }

    override fun start() {
    }

    fun resume(onGetBitmap: (Bitmap) -> Unit) {
        Logger.info("SheetExtractPreviewProvider", "resume")
        // A new callback is built on each resume, bound to this camera and to the given bitmap
        // handler.
        previewCallback = get<TrackingSquarePreviewCallback> { parametersOf(cameraApi, onGetBitmap) }
        previewCallback?.start()
        cameraApi.setPreviewCallback(previewCallback)
    }

    override fun stop() {
        previewCallback?.stop()
        previewCallback = null
        cameraApi.setPreviewCallback(null)
    }

    override fun getCameraConfig(): CameraConfig {
        return cameraConfig
    }

    override fun capture(): Boolean {
        Logger.info("SheetExtractPreviewProvider", "capture")
        SoundPoolPlayer.play(BaseAppUtil.getContext(), 0)
        cameraApi.takePicture(object : PictureTakenListener {
            override fun onPictureToken(bitmap: Bitmap?) {
                Logger.info("SheetExtractPreviewProvider", "onPictureToken")
                // A null picture is not emitted, but the preview is still resumed either way.
                if (bitmap != null) {
                    emitter?.onNext(BitmapHolder(1, bitmap))
                }
                cameraApi.resumePreview()
            }
        })
        BasicReporter.reportEvent(BaseAppUtil.getContext(), 119)
        // Returns at once; the picture arrives later through the listener.
        return true
    }

    override fun provideImageFlowable(): Flowable<BitmapHolder> {
        return imageFlowable
    }


}
