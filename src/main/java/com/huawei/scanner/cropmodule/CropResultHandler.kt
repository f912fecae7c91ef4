/*
 * Contract for passing a cropped bitmap onward through navigation, and for receiving results back
 * as a bitmap with its points.
 */
package com.huawei.scanner.cropmodule

import android.graphics.Bitmap
import android.graphics.Point

interface CropResultHandler {

    fun saveAndNavigate(actionId: Int, targetBitmap: Bitmap, cropPoints: Array<Point>?)

    fun observeBitmap(observedBitmapCallback: (Bitmap, Array<Point>) -> Unit)

}
