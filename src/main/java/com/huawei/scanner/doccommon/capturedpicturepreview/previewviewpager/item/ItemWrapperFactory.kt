/*
 * Creates a preview item wrapper for one source image id and bitmap cache, returning it through
 * the factory interface type.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item

import com.huawei.common.viewpager.BitmapCache

interface ItemWrapperFactory {
    companion object {

        /**
         * Creates the wrapper for one preview image.
         */
        fun create(srcImage: String, bitmapCache: BitmapCache): ItemWrapperFactory {
            return PreviewItemWrapper(srcImage, bitmapCache)
        }
    }
}
