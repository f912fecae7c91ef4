/*
 * Contract for a paged image preview: it loads and exposes the image list, reports and observes
 * the current index and item count, replaces or deletes the current item, and builds the fragment
 * for a page.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.controller

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import java.util.ArrayList

interface PreviewController {

    fun getCurrentSize(): Int

    fun setImages(images: ArrayList<FunctionBarImage>?, previewCurrentIndex: Int, modeName: String)

    fun observeCurrentIndex(observer: Observer<Int>)

    fun getCurrentIndex(): Int

    fun setCurrentBitmapId(newBitmapId: String)

    fun getImages(): ArrayList<FunctionBarImage>

    fun observeSize(observer: Observer<Int>)

    fun clear()

    fun getFragment(index: Int): Fragment
}
