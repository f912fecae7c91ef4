/*
 * Turns the camera's callback capture into a suspending call. getBitmap waits until the picture
 * listener fires, then wraps a null bitmap as an empty Optional. The listener for the latest
 * capture is kept in a public field.
 */
package com.huawei.scanner.shopping3

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import java.util.Optional
import kotlin.coroutines.resume

class Photographer(private val cameraApi: CameraApi) : BitmapProvider, KoinComponent {

    /**
     * Replaced on each capture by the listener that capture creates.
     */
    var pictureCallback: PictureCallback? = null
    override suspend fun getBitmap(): Optional<Bitmap> {
        val bitmap = doCapture()
        return Optional.ofNullable(bitmap)
    }

    private suspend fun doCapture(): Bitmap? = suspendCancellableCoroutine { cancellableContinuation ->
        cameraApi.takePicture(PictureCallback(cancellableContinuation).also { pictureCallback = it })
    }

    class PictureCallback(private val continuation: CancellableContinuation<Bitmap?>) : PictureTakenListener {
        override fun onPictureToken(bitmap: Bitmap?) {
            Logger.logInfo("Photographer", "onPictureTaken$bitmap")
            // A cancelled or already resumed continuation is skipped, so late or repeated
            // callbacks do nothing.
            if (continuation.isActive) {
                continuation.resume(bitmap)
            }
        }
    }
}
