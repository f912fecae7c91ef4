/*
 * Keeps one image id and publishes its bitmap through LiveData. show loads the bitmap from the
 * cache and hide publishes null. Both use postValue, so either can be called from any thread.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.base.log.logInfo
import com.huawei.common.viewpager.BitmapCache

/**
 * Holds one preview image and loads or releases its bitmap on demand.
 */
class PreviewItemWrapper(private var srcImage: String, private val bitmapCache: BitmapCache) :
    ItemWrapperFactory {

    private val mutableBitmap = MutableLiveData<Bitmap?>()

    /**
     * Read-only view of the bitmap for layout binding; only this class changes the value.
     */
    val bitmapLiveData: LiveData<Bitmap?> = mutableBitmap

    fun getSrcImage(): String {
        logInfo("ItemPreviewWrapperImpl", "getSrcImage")
        return srcImage
    }

    fun hide() {
        logInfo("ItemPreviewWrapperImpl", "hide id: $srcImage")
        mutableBitmap.postValue(null)
    }

    fun show() {
        logInfo("ItemPreviewWrapperImpl", "show id: $srcImage")
        // postValue delivers only the latest pending value, so a hide and a show posted close
        // together leave only the later one applied.
        mutableBitmap.postValue(bitmapCache.loadBitmap(srcImage))
    }
}
