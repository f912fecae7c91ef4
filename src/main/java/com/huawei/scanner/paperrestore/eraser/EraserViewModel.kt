/*
 * Holds the source and result bitmaps as LiveData shared between the eraser fragment and its
 * activity; getters return the mutable objects directly.
 */
package com.huawei.scanner.paperrestore.eraser

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EraserViewModel : ViewModel() {
    private val sourceBitmap = MutableLiveData<Bitmap>()

    private val resultBitmap = MutableLiveData<Bitmap>()

    fun getSourceBitmap(): MutableLiveData<Bitmap> = sourceBitmap
    fun getResultBitmap(): MutableLiveData<Bitmap> = resultBitmap
}
