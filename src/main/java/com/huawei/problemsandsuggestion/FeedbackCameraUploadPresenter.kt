/*
 * Turns a picked image URI into a cached bitmap and tells the view which state to show.
 * onPictureSelected decodes the image and stores the result in the injected BitmapHolder, storing
 * null when the size check rejects it. onPictureRemoved then syncs the view with the holder,
 * calling onImageSelected when a bitmap is present and onCameraCancelled otherwise.
 * onPictureCleared empties the holder and resets the view, and the holder is the only state this
 * class keeps.
 */
package com.huawei.problemsandsuggestion

import android.graphics.Bitmap
import android.net.Uri
import com.huawei.base.BitmapHolder
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 参数处理逻辑实现
 * Handle the upload image to get the captured image successfully logic.
 */
class FeedbackCameraUploadPresenter(private val view: ComplaintCallback) : PictureCallback, KoinComponent {
    private val bitmapCache: BitmapHolder by inject()

    /**
     * 获取图片尺寸大小并校验，仅尺寸合格时解码
     *
     * @param uri image uri
     * @return decode bitmap
     */
    private fun decodeBitmap(uri: Uri): Bitmap? {
        // Only the bounds are read first, so an unsuitable image is rejected before a full decode.
        // Every status other than 0 returns null.
        val pictureSize = BitmapUtil.getPictureSize(uri)
        // 尺寸状态：0 可解码，1 提示后放弃，2、3 提示重试
        when (BitmapUtil.getBitmapSizeStatus(pictureSize.outWidth, pictureSize.outHeight)) {
            0 -> return BitmapUtil.decodeFile(uri)
            1 -> view.onDismiss()
            2, 3 -> view.onRequestRetry()
            else -> Logger.logError(TAG, "type not support")
        }
        return null
    }

    override fun onPictureCleared() {
        Logger.logInfo(TAG, "deleteCapturedImage")
        bitmapCache.setBitmap(null)
        view.onCameraCancelled()
    }

    override fun onPictureRemoved() {
        Logger.logInfo(TAG, "updateCapturedImage")
        val bitmap: Bitmap? = bitmapCache.getBitmap()
        bitmap?.let {
            view.onImageSelected(bitmap)
        } ?: run {
            view.onCameraCancelled()
        }
    }

    override fun getBitmap(): Bitmap? {
        return bitmapCache.getBitmap()
    }

    /**
     * Because a rejected picture stores null, picking an unsuitable image also drops any earlier
     * picture, and the slot returns to empty after the toast.
     */
    override fun onPictureSelected(uri: Uri) {
        Logger.logInfo(TAG, "onActivityResult")
        bitmapCache.setBitmap(decodeBitmap(uri))
        onPictureRemoved()
    }

    companion object {
        private const val TAG = "FeedbackCameraUploadPresenter"
    }
}
