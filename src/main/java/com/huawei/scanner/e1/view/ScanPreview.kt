/*
 * Contract for a preview that shows an origin image and a translated image, takes an outside touch
 * listener, clears the translation and toggles its own visibility.
 */
package com.huawei.scanner.e1.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

interface ScanPreview {

    fun getOriginView(): ImageView

    fun getTranslateView(): ImageView

    fun setOriginImage(bitmap: Bitmap)

    fun showImage(bitmap: Bitmap)

    fun setTouchListener(listener: View.OnTouchListener)

    fun clearImage()

    fun show()

    fun hide()
}
