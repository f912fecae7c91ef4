/*
 * Looks up the card's image view by id in its root layout each time it is invoked.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.widget.ImageView
import com.huawei.base.ViewIds

internal class ImageViewProvider(private val view: SegmentCardView) : (() -> ImageView) {
    override fun invoke(): ImageView {
        return view.rootLayout.findViewById(ViewIds.imageView)
    }
}
