/*
 * Supplies the ID-card mode's camera settings to the shared image-provider base. The constructor
 * hands the given camera API to the inherited cameraApi field, and getCameraConfig returns one
 * lazily built configuration whose preview and picture streams are both 1440x1080.
 */
package com.huawei.scanner.identifycard.preview

import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import io.reactivex.rxjava3.core.Flowable
import org.koin.core.component.KoinComponent

class IdCardCameraImpl(cameraNormalApi: CameraApi) : AbstractImageProvider(), KoinComponent {

    init {
        cameraApi = cameraNormalApi
    }

    /**
     * Built once, on first access. Both stream sizes are set before validate() runs, so validation
     * checks the final sizes.
     */
    private val config: CameraConfig by lazy {
        CameraConfig().apply {
            initDefaults()
            val size = CameraPreviewSizes.SIZE_1440X1080
            setPreviewStreamSize(size)
            setPictureStreamSize(size)
            validate()
        }
    }

    override fun getCameraConfig(): CameraConfig {
        return config
    }

    override fun provideImageFlowable(): Flowable<BitmapHolder> {
        return Flowable.empty()
    }
}
