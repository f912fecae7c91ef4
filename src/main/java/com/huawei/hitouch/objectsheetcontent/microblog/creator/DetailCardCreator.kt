/*
 * Picks the view holder layout for one detail post and binds the post to it before returning it. A
 * video post with at least one image gets the video layout. Otherwise a post with no images gets
 * pure text, one with exactly one image gets the single-picture layout, and one with two or more
 * gets the multi-picture layout.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.creator

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogDetailData
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogDetailCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder.MultiPicturesDetailCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder.PureTextDetailCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder.SinglePictureDetailCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder.VideoDetailCardViewHolder

/**
 * Create detail card according to detailed data.
 */
class DetailCardCreator(val context: Context) {

    companion object {
        private const val SINGLE_IMAGE_COUNT = 1
    }

    /**
     * Create a detail view.
     *
     * @param data The data used by the detail view.
     * @return The instance of [MicroBlogDetailCardViewHolder].
     */
    fun create(data: MicroBlogDetailData): MicroBlogDetailCardViewHolder {
        val imageUrlList = data.displayImagesUrl
        val isVideo = data.contentType == MicroBlogDetailData.CONTENT_TYPE_VIDEO
        // A video whose image list is null or empty does not get the video layout; it falls
        // through to the pure-text layout below.
        if (isVideo && imageUrlList != null && imageUrlList.isNotEmpty()) {
            return VideoDetailCardViewHolder(context).apply {
                bindData(data)
            }
        }
        if (imageUrlList.isNullOrEmpty()) {
            return PureTextDetailCardViewHolder(context).apply { bindData(data) }
        }

        // The list is known to be non-null and non-empty here, so size is at least 1. For example,
        // 3 images give the multi-picture layout.
        return when (imageUrlList.size) {
            SINGLE_IMAGE_COUNT -> SinglePictureDetailCardViewHolder(context).apply {
                bindData(
                    data
                )
            }

            else -> MultiPicturesDetailCardViewHolder(context).apply { bindData(data) }
        }

    }
}
