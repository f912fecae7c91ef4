/*
 * Builds the image area of a micro-blog detail card whose source content is a video. It inflates a
 * video layout and loads the cover from the first image's large-size URL into a CustomImageView
 * set to show a single image. It gives the view full-size layout params with an end margin and
 * sends taps to the item click listener from MicroBlogDetailCardViewHolder.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogDetailCardViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import hotsearch.model.Image2

/**
 * DetailCardViewHolder with video source content.
 */
class VideoDetailCardViewHolder(context: Context) : MicroBlogDetailCardViewHolder(context) {

    override val tag: String
        get() = TAG

    companion object {
        const val TAG = "VideoDetailCardViewHolder"
    }

    override fun getImageContent(imageData: List<Image2>?): View? {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.microblog_detail_video_layout, null, false) as ViewGroup
        val videoCover = view.findViewById<CustomImageView>(R.id.url_image_content)
        videoCover.isDisplayMultiImages(false)
        imageData?.let { data ->
            if (data.isNotEmpty()) {
                // Only the first entry is used. If that entry or its large-size URL is missing,
                // the whole method returns null and the inflated view is discarded. Null or empty
                // data still returns the view, with no cover loaded.
                val url = data.firstOrNull()?.largeSizeImage?.url ?: return null
                ImageLoader.createBuilder(context).run {
                    loadUrl(url)
                    rotate(R.drawable.baike_default)
                    withPlaceholder(R.drawable.baike_default)
                    withRadius(BaseAppUtil.dpToPx(8f))
                    into(videoCover)
                }
            }
        }
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // The dimension resource is read in pixels and truncated by toInt, so 12.7 becomes 12.
        layoutParams.marginEnd = context.resources.getDimension(R.dimen.micro_blog_source_content_end_margin)
                .toInt()
        view.layoutParams = layoutParams
        view.setOnClickListener(object : JitterClickFilter(400L) {
            override fun onSingleTap() {
                // Nothing happens when no item click listener is set.
                getItemClickListener()?.invoke()
            }
        })
        return view
    }
}
