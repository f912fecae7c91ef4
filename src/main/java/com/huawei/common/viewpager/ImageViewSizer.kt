/*
 * Resizes an ImageView's layout params so the bitmap fits inside the view's parent with its aspect
 * ratio kept, filling either the parent's width or its height.
 */
package com.huawei.common.viewpager

import android.graphics.Bitmap
import android.widget.ImageView

object ImageViewSizer {
    fun fitImageToParent(imageView: ImageView, bitmap: Bitmap) {
        val parent = imageView.parent as android.view.View
        val parentWidth = parent.width
        val parentHeight = parent.height

        val imageWidth = bitmap.width
        val imageHeight = bitmap.height

        val parentWidthFloat = parentWidth.toFloat()
        val parentHeightFloat = parentHeight.toFloat()
        val imageAspectRatio = imageWidth.toFloat() / imageHeight.toFloat()
        val parentAspectRatio = parentWidthFloat / parentHeightFloat

        val (targetWidth, targetHeight) = when {
            // Example: a 1080x1920 parent (ratio 0.5625) and a 2000x1000 bitmap (ratio 2) take
            // this branch and give 1080x540; an equal or narrower ratio fills the parent height
            // instead.
            imageAspectRatio > parentAspectRatio -> {
                val newWidth = parentWidth
                val newHeight = (parentWidthFloat / imageAspectRatio).toInt()
                newWidth to newHeight
            }
            else -> {
                val newHeight = parentHeight
                val newWidth = (parentHeightFloat * imageAspectRatio).toInt()
                newWidth to newHeight
            }
        }

        val layoutParams = imageView.layoutParams.apply {
            width = targetWidth
            height = targetHeight
        }
        // Reassigning the params makes the view request a new layout.
        imageView.layoutParams = layoutParams
    }
}
