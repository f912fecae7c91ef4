/*
 * Holds parallel per-page lists of source, cropped and result bitmaps, crop points and result page
 * indexes; the extensions treat indexes 0 and 1 as the two pages.
 */
package com.huawei.hitouch.calsabex.brararo.data

import android.graphics.Bitmap
import android.graphics.Point

import org.koin.core.component.KoinComponent

class BitmapStatusList : KoinComponent {
    var sourceBitmapList: MutableList<Bitmap?> = mutableListOf()
    var cropBitmapList: MutableList<Bitmap?> = mutableListOf()
    var pointArrayList: MutableList<Array<Point>> = mutableListOf()
    var resultBitmapList: MutableList<Bitmap?> = mutableListOf()
    var resultPageIndexList: MutableList<Int> = mutableListOf()
}
