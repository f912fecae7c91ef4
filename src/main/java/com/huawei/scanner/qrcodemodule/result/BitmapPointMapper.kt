/*
 * Maps code bounds between the camera bitmap and the screen. mapList moves each info's bounds into
 * bitmap space; an info without bounds gets the full bitmap, and the rect is rotated unless the
 * flashlight is on or the orientation is 1. filterOutOfBounds then drops bounds that fall outside
 * a screen-shaped area at the bitmap's top-left. mapToViewPoints shifts bounds so that the bitmap
 * centre sits on the screen centre, and calcScale gives the factor that makes the bitmap cover the
 * screen. All of these change the passed infos in place.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.base.util.DensityUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

object BitmapPointMapper {
    // Turns the rect by 90 degrees into bitmap space unless the orientation is 1
    private fun rotateRectIfNeeded(scanRect: Rect, bitmapHeight: Int, isFlashlightOn: Boolean): Rect {
        // With the flashlight on, the rect is kept as given, whatever the orientation.
        if (isFlashlightOn) {
            return scanRect
        }
        return if (OrientationController2.getOrientation() != 1) {
            // Example with bitmapHeight 1000: (left 100, top 200, right 300, bottom 400) becomes
            // (200, 700, 400, 900).
            Rect(scanRect.top, bitmapHeight - scanRect.right, scanRect.bottom, bitmapHeight - scanRect.left)
        } else {
            scanRect
        }
    }

    private fun mapInfoToBitmap(resultInfo: CodeScanInfo, bitmap: Bitmap, isFlashlightOn: Boolean): CodeScanInfo {
        // The same info object is changed and returned, so mapList's output list holds the very
        // elements of its input.
        val scanRect = resultInfo.bounds ?: Rect(0, 0, bitmap.width, bitmap.height)
        resultInfo.bounds = rotateRectIfNeeded(scanRect, bitmap.height, isFlashlightOn)
        return resultInfo
    }

    fun mapToViewPoints(codeScanResult: CodeScanResult?, bitmap: Bitmap?): CodeScanResult? {
        // Bad input is logged and handed back untouched; a null result is returned as null.
        if (bitmap == null || bitmap.isRecycled || codeScanResult == null) {
            Logger.logError("BitmapPointMapper", "cannot do convert as input has null")
            return codeScanResult
        }
        val screenWidthHalf = ScreenUtil.getScreenWidth(BaseAppUtil.getContext()) / 2
        val screenHeightHalf = ScreenUtil.getScreenHeight(BaseAppUtil.getContext()) / 2
        val bmpWidthHalf = bitmap.width / 2
        val bmpHeightHalf = bitmap.height / 2
        for (info in codeScanResult.codeScanInfo) {
            info.bounds?.let { oldRect ->
                val dx = screenWidthHalf - bmpWidthHalf
                val dy = screenHeightHalf - bmpHeightHalf
                info.bounds = Rect(oldRect.left + dx, oldRect.top + dy,
                    oldRect.right + dx, oldRect.bottom + dy)
            }
        }
        return codeScanResult
    }

    fun calcScale(context: Context, bitmap: Bitmap): Float {
        val bmpRatio = bitmap.width.toFloat() / bitmap.height
        val screenSize = DensityUtil.getScreenPixels(context)
        val screenW = screenSize.first.toFloat()
        val screenH = screenSize.second.toFloat()
        // The bitmap is scaled to cover the screen: a screen narrower than the bitmap scales by
        // height, so the width overflows. For example, a 1080x2340 screen with a 1000x1000 bitmap
        // gives 0.46 < 1, so the scale is 2340/1000 = 2.34.
        return if (screenW / screenH < bmpRatio) screenH / bitmap.height else screenW / bitmap.width
    }

    fun mapList(codeScanInfoList: ArrayList<CodeScanInfo>, bitmap: Bitmap, codeScanStatus: CodeScanStatus): ArrayList<CodeScanInfo> {
        val result = ArrayList<CodeScanInfo>()
        for (info in codeScanInfoList) {
            result.add(mapInfoToBitmap(info, bitmap, codeScanStatus.flashlightOn))
        }
        return result
    }

    fun filterOutOfBounds(bitmap: Bitmap, mappingResult: ArrayList<CodeScanInfo>) {
        val screenSize = DensityUtil.getScreenPixels(BaseAppUtil.getContext())
        val validAreaRatio = screenSize.first.toFloat() / screenSize.second.toFloat()
        val bmpRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val validAreaWidth: Int
        val validAreaHeight: Int
        // The valid area is the largest rect with the screen's ratio that fits at the bitmap's
        // top-left. For example, a screen ratio of 0.5 with a 1000x1000 bitmap gives width 500 and
        // height 1000.
        if (validAreaRatio > bmpRatio) {
            validAreaWidth = bitmap.width
            validAreaHeight = (bitmap.width / validAreaRatio).toInt()
        } else {
            validAreaWidth = (bitmap.height * validAreaRatio).toInt()
            validAreaHeight = bitmap.height
        }
        val validArea = Rect(0, 0, validAreaWidth, validAreaHeight)
        // Walking from the end lets removeAt drop items without shifting the ones still to check;
        // infos with null bounds are kept.
        var i = mappingResult.size - 1
        while (i >= 0) {
            mappingResult[i].bounds?.let { bounds ->
                if (!validArea.contains(bounds)) {
                    Logger.logInfo("BitmapPointMapper", "mappingResult remove:$bounds")
                    mappingResult.removeAt(i)
                }
            }
            i--
        }
    }
}
