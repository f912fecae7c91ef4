/*
 * Builds the image area of a detail card as one CustomImageView in single-image mode. The view
 * shows the first image's large URL, has an end margin from resources, and sends taps through a
 * filter to the card's item click listener.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogDetailCardViewHolder
import hotsearch.model.Image2

class SinglePictureDetailCardViewHolder(context: Context) : MicroBlogDetailCardViewHolder(context) {
    companion object {
        const val TAG = "SinglePictureDetailCardViewHolder"
    }

    override val tag: String = TAG

    override fun getImageContent(imageList: List<Image2>?): View? {
        // A throwaway FrameLayout parent makes the inflater create FrameLayout.LayoutParams
        // without attaching the view; the margin step below depends on this.
        return LayoutInflater.from(context)
                .inflate(R.layout.micro_blog_single_image_layout, FrameLayout(context), false)
                .apply {
                    // The cast smart-casts the receiver so the CustomImageView calls compile; a
                    // layout root of another type throws here.
                    this as CustomImageView
                    isDisplayMultiImages(false)
                    if (!imageList.isNullOrEmpty()) {
                        // Since apply is inline, this return exits getImageContent, so a first
                        // image without a URL yields null. A null or empty list still returns the
                        // view, with nothing loaded.
                        val url = imageList.firstOrNull()?.largeSizeImage?.url ?: return null
                        val builder = ImageLoader.createBuilder(this@SinglePictureDetailCardViewHolder.context)
                        builder.loadUrl(url)
                        builder.into(this)
                    }

                    (layoutParams as? FrameLayout.LayoutParams)?.run {
                        marginEnd = this@SinglePictureDetailCardViewHolder.context.resources
                                .getDimension(R.dimen.micro_blog_source_content_end_margin)
                                .toInt()
                    }

                    // Taps pass through JitterClickFilter with a threshold of 400 before the card
                    // listener is called.
                    setOnClickListener(object : JitterClickFilter(jitterThreshold = 400L) {
                        override fun onSingleTap() {
                            getItemClickListener()?.invoke()
                        }
                    })
                }
    }
}
