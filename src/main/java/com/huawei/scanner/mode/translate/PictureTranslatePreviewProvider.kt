/*
 * Turns still captures from the camera into a stream of bitmap holders for the picture translation
 * mode. start() creates a Flowable, whose emitter is stored once a subscriber arrives, and then
 * starts and enables the preview. capture() asks the camera for a picture, and the listener pushes
 * the result through that emitter and resumes the preview. The capturing flag is shared by
 * capture(), the listener and start(), so only one shot is in flight at a time. stop() completes
 * the stream.
 */
package com.huawei.scanner.mode.translate

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider
import com.huawei.scanner.keyguard.unlock.UnlockState
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 拍照翻译模式图像提供器
 *
 */
class PictureTranslatePreviewProvider(cameraNormalApi: CameraApi) : AbstractImageProvider(), KoinComponent {

    private val TAG = "PictureTranslatePreviewProvider"

    private var imageFlowable: Flowable<BitmapHolder>? = null

    /**
     * Set only when something subscribes to imageFlowable, so it stays null until then; stop()
     * completes it but does not clear it.
     */
    private var emitter: FlowableEmitter<BitmapHolder>? = null

    private var capturing = false;

    init {
        cameraApi = cameraNormalApi
    }

    private val pictureCallback = object : PictureTakenListener {
        override fun onPictureToken(bitmap: Bitmap?) {
            Logger.logInfo(TAG, "onPictureTaken")
            // On a null bitmap, capturing is cleared so that later capture() calls can shoot again.
            if (bitmap == null) {
                Logger.logError(TAG, "doCapture onPictureTaken error bitmap is null")
                capturing = false
                return
            }
            // The bitmap goes to BitmapUtil.setCroppedBitmap with the current unlock state from
            // Koin before it is wrapped and emitted; if there is no emitter yet, the holder is not
            // delivered anywhere.
            BitmapUtil.setCroppedBitmap(bitmap, get<UnlockState>().isUnlocked)
            val bitmapHolder = BitmapHolder(1, bitmap)
            emitter?.onNext(bitmapHolder)
            capturing = false
            cameraApi.resumePreview()
        }
    }

    /**
     * Built once on first access, using the preview size for both the preview and the picture
     * streams.
     */
    @get:JvmName("obtainCameraConfig")
    private val cameraConfig: CameraConfig by lazy {
        CameraConfig().apply {
            initDefaults()
            setPreviewStreamSize(CameraPreviewSizes.PREVIEW_SIZE)
            setPictureStreamSize(CameraPreviewSizes.PREVIEW_SIZE)
            validate()
        }
    }

    override fun getCameraConfig(): CameraConfig {
        return cameraConfig
    }

    override fun capture(): Boolean {
        Logger.logInfo(TAG, "capture:$capturing")
        // A second call while a shot is pending starts no new picture but still reports success.
        if (capturing) {
            return true
        }
        // Only a cancelled emitter refuses the call; a null emitter, before any subscriber, still
        // lets the picture be taken.
        if (emitter?.isCancelled == true) {
            Logger.logWarn(TAG, "preview mode has not been started.")
            return false
        }
        capturing = true
        cameraApi.takePicture(pictureCallback)
        // The shutter sound plays only when the network is connected.
        if (NetworkUtil2.isNetworkConnected()) {
            SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0)
        }
        return true
    }

    override fun isCapturing(): Boolean {
        return capturing
    }

    /**
     * Before start there is no flowable yet; an empty one completes at once instead.
     */
    override fun provideImageFlowable(): Flowable<BitmapHolder> {
        return imageFlowable ?: Flowable.empty()
    }

    override fun start() {
        Logger.logInfo(TAG, "start")
        // The emitter is captured per subscription, so a later subscriber replaces the stored one;
        // with LATEST backpressure, a slow consumer sees only the newest pending holder.
        imageFlowable = Flowable.create(
            { emitter -> this.emitter = emitter },
            BackpressureStrategy.LATEST
        )
        capturing = false
        cameraApi.startPreview()
        cameraApi.enablePreview(true)
    }

    override fun stop() {
        Logger.logInfo(TAG, "stop")
        emitter?.onComplete()
        cameraApi.enablePreview(true)
        cameraApi.resumePreview()
    }

}
