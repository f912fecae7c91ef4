package com.huawei.common.identify

import android.graphics.Bitmap
import com.huawei.common.bean.IdentifyCardDetectResult

/**
 * Identity card detection model. The model must be loaded before detect is called.
 */
interface IdentifyModel {
    fun isIdentifyCardResAvailable(): Boolean

    fun detect(bitmap: Bitmap): IdentifyCardDetectResult?

    fun load()

    fun unload()
}
