/*
 * Gives the document-scan mode its camera config and sends live preview frames to a
 * tracking-square callback. It produces no image stream of its own, so bitmaps reach callers only
 * through the handler passed to resume. resume resolves a new TrackingSquarePreviewCallback,
 * starts it and installs it as the camera's preview callback. pause reverses this: it stops the
 * callback and detaches it from the camera.
 */
@file:OptIn(KoinInternalApi::class)

package com.huawei.scanner.doccommon.preview

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider
import com.huawei.scanner.hivisioncommon.trackingsquare.TrackingSquarePreviewCallback
import com.huawei.scanner.bytepool.BitmapHolder
import io.reactivex.rxjava3.core.Flowable
import org.koin.core.parameter.parametersOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi

class DocScanPreviewProvider(cameraNormalApi: CameraApi) : AbstractImageProvider(), KoinComponent {
    /**
     * Built by CameraConfigFactory on the first getCameraConfig call; that same instance is
     * returned on every later call.
     */
    private val cameraConfig: Lazy<CameraConfig> = lazy(CameraConfigFactory)
    /**
     * Null while paused; otherwise holds the callback created by the latest resume.
     */
    private var trackingSquare: TrackingSquarePreviewCallback? = null

    init {
        cameraApi = cameraNormalApi
    }

    override fun getCameraConfig(): CameraConfig {
        return cameraConfig.value
    }

    override fun provideImageFlowable(): Flowable<BitmapHolder> {
        // Always empty, because images are delivered through the onGetBitmap handler given to
        // resume.
        return Flowable.empty()
    }

    fun pause() {
        // 停止追踪并且不再接收相机预览数据
        Logger.logInfo(TAG, "pause")
        trackingSquare?.stop()
        trackingSquare = null
        cameraApi.setPreviewCallback(null)
    }

    fun resume(onGetBitmap: (bitmap: Bitmap) -> Unit) {
        Logger.logInfo(TAG, "resume")
        val component: Any = this
        // Uses the component's own scope when it is an KoinScopeComponent, otherwise the one from
        // getKoin().
        val scope = if (component is KoinScopeComponent) component.scope else getKoin().scopeRegistry.rootScope
        // A new instance is resolved on each resume, with cameraApi and onGetBitmap as its
        // parameters. pause is the only place a callback is stopped.
        trackingSquare = scope.get(
                TrackingSquarePreviewCallback::class,
                null
        ) { parametersOf(cameraApi, onGetBitmap) }
        trackingSquare?.start()
        // The callback is started before it is registered, so it is already running when the first
        // frame arrives.
        cameraApi.setPreviewCallback(trackingSquare)
    }

    companion object {
        private const val TAG = "DocScanPreviewProvider"
    }
}
