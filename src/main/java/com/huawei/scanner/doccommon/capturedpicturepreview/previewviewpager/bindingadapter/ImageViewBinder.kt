package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.bindingadapter

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.huawei.common.viewpager.ImageViewSizer

/**
 * Image binder, only the ImageView BindingAdapter is supported.
 */
object ImageViewBinder {

    /**
     * Image View Bind Bitmap
     *
     * @param view ImageView: View Object For displaying Images
     * @param bitmap Bitmap, ignored when null
     */
    @JvmStatic
    @BindingAdapter("binderBitmap")
    fun bindBitmap(view: ImageView, bitmap: Bitmap?) {
        // A null bitmap returns early and leaves whatever image the view already shows.
        bitmap ?: return
        // The view is sized from this bitmap before the bitmap is set on it.
        ImageViewSizer.fitImageToParent(view, bitmap)
        view.setImageBitmap(bitmap)
    }
}
