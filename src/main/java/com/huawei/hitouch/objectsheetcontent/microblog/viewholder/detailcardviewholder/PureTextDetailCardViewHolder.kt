/*
 * Detail card holder for posts without images: getImageContent returns null for any list,
 * including null or empty ones.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.View
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogDetailCardViewHolder
import hotsearch.model.Image2

class PureTextDetailCardViewHolder(context: Context) : MicroBlogDetailCardViewHolder(context) {
    companion object {
        const val TAG = "PureTextDetailCardViewHolder"
    }

    override fun getImageContent(list: List<Image2>?): View? = null
    override val tag: String = TAG
}
