/*
 * Adapter that shows images as multi-image CustomImageView cards in a RecyclerView and forwards
 * taps to one listener. Each created view is put into multi-image mode. When the list holds fewer
 * than DEFAULT_SHOW_COUNT images, the visible count is set to the list size, so two images each
 * take half the strip.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.JitterClickFilter
import com.huawei.hitouch.objectsheetcontent.R
import hotsearch.model.Image2

class ImageAdapter(
    private val context: Context,
    private val imageList: List<Image2>
) : RecyclerView.Adapter<ImageViewHolder>() {

    companion object {
        private const val DEFAULT_SHOW_COUNT = 4
    }

    private var itemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holderImg: ImageViewHolder, position: Int) {
        // A new filtered click listener is set on every bind; it reads adapterPosition at tap time
        // rather than the position bound here.
        holderImg.getItemView().setOnClickListener(object : JitterClickFilter(400L) {
            override fun onSingleTap() {
                itemClickListener?.onItemClick(holderImg.adapterPosition)
            }
        })
        holderImg.bind(imageList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val img = LayoutInflater.from(context).inflate(R.layout.micro_blog_single_image_layout, parent, false) as CustomImageView
        img.isDisplayMultiImages(true)
        // With 3 images this sets 3, the same as the CustomImageView default; 4 or more keep the
        // default and its partial-width layout.
        if (imageList.size < DEFAULT_SHOW_COUNT) {
            img.setVisibleCount(imageList.size)
        }
        return ImageViewHolder(img, context)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }
}
