/*
 * Turns a gallery pick result into bitmaps for the controller of the current mode. handleResult is
 * the entry point: it looks up that controller and, depending on which callback interface it
 * implements, takes the single-picture or the multi-picture path. Both paths pass each URI through
 * checkPictureValid, which can show a toast and report an event. They then decode a rotated
 * thumbnail with getThumbnailBitmap before handing the result to the callback.
 */
package com.huawei.scanner.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.commonutil.toSize
import com.huawei.scanner.hivisioncommon.gallery.BitmapListCallback
import com.huawei.scanner.hivisioncommon.gallery.ExtendedGalleryCallback
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 相册选图结果处理
 */
class GalleryResultHandler(private val mainPresenter: MainView) {

    /**
     * Checks run in order and stop at the first failure: network (only when the controller asks
     * for it), then decodability, then size status. A null URI skips every check, shows nothing
     * and returns false. A non-zero size status is passed as is to showPictureError.
     */
    private fun checkPictureValid(fileUri: Uri?): Boolean {
        fileUri?.run {
            val controller = mainPresenter.getModeController(ModeNameManager.getCurrentModeName())
            if (controller.isNeedCheckNetwork() && !NetworkUtil2.isNetworkConnected()) {
                mainPresenter.showToast(R.string.toast_shopping_network_error_tips)
                return false
            }
            if (BitmapUtil.getPathBitmapFromUri(this) == null) {
                showPictureError(3)
                return false
            }
            with(BitmapUtil.getPictureSize(this)) {
                val picResult = BitmapUtil.getBitmapSizeStatus(outWidth, outHeight)
                if (picResult != 0) {
                    showPictureError(picResult)
                    return false
                }
            }
        }
        return fileUri != null
    }

    /**
     * Decodes at half the expected size, so an expected 1080x1920 becomes 540x960; a null expected
     * size is passed on as null. An OutOfMemoryError is caught and handled like an empty bitmap,
     * so the result is null instead of a crash.
     */
    private fun getThumbnailBitmap(fileUri: Uri, expectedSize: Size?): Bitmap? {
        Logger.logInfo("GalleryResultHandler", "getThumbnailBitmapFromUri, expectedSize: $expectedSize")
        val bitmap = try {
            BitmapUtil.decodeFileThumbnail(fileUri, expectedSize?.let { Size(it.width / 2, it.height / 2) }, 1000)
        } catch (e: OutOfMemoryError) {
            Logger.logError("GalleryResultHandler", "decodefile error.")
            null
        }
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.logError("GalleryResultHandler", "onGalleryResult, bitmap is null.")
            return null
        }
        // Rotation is applied only to a non-empty bitmap, and the logged output size is taken
        // after rotation.
        val rotatedBitmap = BitmapUtil.getRotatedBitmap(fileUri, bitmap)
        Logger.logInfo("GalleryResultHandler", "getThumbnailBitmapFromUri, outputSize: ${rotatedBitmap.toSize()}")
        return rotatedBitmap
    }

    /**
     * Without clip data the callback is never called. Otherwise each item is checked and decoded
     * on its own, and invalid or undecodable items are dropped. The list given to
     * onBitmapsReceived can therefore be shorter than itemCount, or empty, and each invalid item
     * can show its own toast.
     */
    private fun handleMultiplePictures(resultData: Intent, callback: BitmapListCallback) {
        Logger.logInfo("GalleryResultHandler", "GalleryPicturesProcessor")
        val clipData = resultData.clipData
        if (clipData != null) {
            val expectedSize = callback.getExpectedBitmapSize()
            val bitmaps = mutableListOf<Bitmap>()
            Logger.logInfo("GalleryResultHandler", "clipData:${clipData.itemCount}")
            for (i in 0 until clipData.itemCount) {
                val fileUri = clipData.getItemAt(i).uri
                if (checkPictureValid(fileUri)) {
                    Logger.logInfo("GalleryResultHandler", "handleMultiplePictures valid uri")
                    val bitmap = getThumbnailBitmap(fileUri, expectedSize)
                    if (bitmap != null) bitmaps.add(bitmap)
                }
            }
            callback.onBitmapsReceived(bitmaps)
        }
    }

    /**
     * Returns without calling the callback when the URI is missing or fails validation, or when
     * decoding yields no bitmap.
     */
    private fun handleSinglePicture(resultData: Intent, callback: GalleryCallback) {
        if (!checkPictureValid(resultData.data)) {
            Logger.logInfo("GalleryResultHandler", "handleSinglePicture invalid uri")
            return
        }
        val expectedBitmapSize = callback.getExpectedBitmapSize()
        resultData.data?.let { fileUri ->
            getThumbnailBitmap(fileUri, expectedBitmapSize)?.let { bitmap ->
                callback.onGalleryResult(bitmap)
            }
        }
    }

    /**
     * Only codes 1, 2 and 3 do anything; any other code shows no toast and reports nothing. Codes
     * 1 and 2 share one report event ID and differ only in their toast and text.
     */
    private fun showPictureError(errorCode: Int) {
        if (errorCode == 1) {
            mainPresenter.showToast(R.string.gallery_fetch_big)
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.BITMAP_BIG_SMALL.code,
                    JSONObject().put("text", "Image too large."))
        } else if (errorCode == 2) {
            mainPresenter.showToast(R.string.gallery_fetch_small)
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.BITMAP_BIG_SMALL.code,
                    JSONObject().put("text", "Image too small."))
        } else if (errorCode == 3) {
            mainPresenter.showToast(R.string.gallery_fetch_error)
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.BITMAP_BIG_ERROR.code,
                    JSONObject().put("text", "This format is not supported at this time."))
        }
    }

    /**
     * A cancelled pick or missing data clears BasicReporter.picMode and reports nothing. Branch
     * order decides the path: a controller that is both a GalleryCallback and a BitmapListCallback
     * takes the single-picture path.
     */
    fun handleResult(resultCode: Int, resultData: Intent?) {
        if (resultCode == Activity.RESULT_OK && resultData != null) {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.SELECT_BITMAP_COMNIRM.code)
            val controller = mainPresenter.getModeController(ModeNameManager.getCurrentModeName())
            if (controller is ExtendedGalleryCallback) {
                handleSinglePicture(resultData, controller as GalleryCallback)
            } else if (controller is GalleryCallback) {
                handleSinglePicture(resultData, controller)
            } else if (controller is BitmapListCallback) {
                handleMultiplePictures(resultData, controller)
            } else {
                Logger.logInfo("GalleryResultHandler", "other case")
            }
        } else {
            BasicReporter.picMode = false
        }
    }

}
