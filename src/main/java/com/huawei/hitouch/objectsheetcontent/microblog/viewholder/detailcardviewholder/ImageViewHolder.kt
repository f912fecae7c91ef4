/*
 * Holds one image view and loads an image's large-size URL into it, with a placeholder and rounded
 * corners.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import hotsearch.model.Image2

class ImageViewHolder(private val view: ImageView, val context: Context) : RecyclerView.ViewHolder(view) {
    fun bind(viewInfo: Image2) {
        // Nothing is loaded when the large image or its URL is null; the view is left as it is.
        viewInfo.largeSizeImage?.url?.let {
            val builder = ImageLoader.createBuilder(context)
            builder.loadUrl(it)
            builder.withPlaceholder(R.drawable.baike_default)
            builder.rotate(R.drawable.baike_default)
            // The 8 dp corner radius is converted to pixels for the loader.
            builder.withRadius(BaseAppUtil.dpToPx(8f))
            builder.into(view)
        }
    }

    fun getItemView(): View = view
}
