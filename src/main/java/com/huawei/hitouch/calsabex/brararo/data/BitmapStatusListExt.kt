/*
 * Validates and reads BitmapStatusList. Both checks need exactly two entries with non-empty
 * bitmaps, and the result check also needs four corner points per page. clearResult empties all
 * five lists, after which both checks return false.
 */
package com.huawei.hitouch.calsabex.brararo.data

import android.graphics.Bitmap
import android.graphics.Point

import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

val BitmapStatusList.isSourceBitmapValid: Boolean
    get() {
        // This size check runs first, so one or three source bitmaps fail.
        if (sourceBitmapList.size != 2) return false
        sourceBitmapList.forEach {
            if (BitmapUtil.isEmptyBitmap(it)) return false
        }
        return true
    }

val BitmapStatusList.isResultValid: Boolean
    get() = resultBitmapList.size == 2
            && pointArrayList.size == 2
            && !BitmapUtil.isEmptyBitmap(resultBitmapList[0])
            && !BitmapUtil.isEmptyBitmap(resultBitmapList[1])
            && pointArrayList[0].size == 4
            && pointArrayList[1].size == 4

fun BitmapStatusList.clearResult() {
    sourceBitmapList.clear()
    resultBitmapList.clear()
    cropBitmapList.clear()
    pointArrayList.clear()
    resultPageIndexList.clear()
}

/**
 * Get bitmap item with nullable of the list.
 * @param index data structure requires this value is 0 or 1, otherwise it will throw exception.
 */
fun BitmapStatusList.getSourceBitmap(index: Int): Bitmap? {
    // An out-of-range index throws; null comes only from a stored null entry.
    return sourceBitmapList[index]
}

fun BitmapStatusList.getResultBitmap(index: Int): Bitmap? {
    return resultBitmapList[index]
}

fun BitmapStatusList.getResultPointArray(index: Int): Array<Point> {
    return pointArrayList[index]
}
