/*
 * Builds the image area of a detail card as a horizontal RecyclerView of at least two images.
 * getImageContent keeps only images with a non-blank large URL and returns null when fewer than
 * two remain. Otherwise it attaches an ImageAdapter whose taps call the card's item click
 * listener. getRecyclerView adds spacing between items and reports a scroll event when a drag ends
 * with the finger lifted.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogDetailCardViewHolder
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter
import hotsearch.model.Image2
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class MultiPicturesDetailCardViewHolder(
    context: Context
) : MicroBlogDetailCardViewHolder(context) {
    companion object {
        const val TAG = "MultiPicturesDetailCardViewHolder"
        private const val DEFAULT_VALID_IMAGE_COUNT = 2
    }

    private fun getRecyclerView(): RecyclerView {
        // Inflating with a null parent drops any layout params declared on the layout's root.
        val recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.multi_image_container_layout, null, false) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        context.resources
                .getDimension(R.dimen.micro_blog_image_container_item_margin)
                .toInt()
                .run {
                    recyclerView.addItemDecoration(ItemDecoration(this))
                }
        // The by inject delegate resolves the reporter through Koin lazily, passing context as a
        // parameter, on the first report.
        val reporter: MicroBlogCardDataReporter by inject { parametersOf(context) }
        // 记录用户是否正在拖动列表，抬手时上报滑动事件
        var isDragging = false
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // True only in the dragging state; a change to settling or idle resets it.
                isDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING
            }
        })
        // This listener runs before the RecyclerView's own touch handling, so on ACTION_UP
        // isDragging still reflects the drag. Returning false leaves the scrolling to the
        // RecyclerView.
        recyclerView.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP && isDragging) {
                reporter.reportMultiImageCardScroll()
            }
            false
        }
        return recyclerView
    }

    private fun getValidImageList(imageList: List<Image2>): List<Image2> {
        return mutableListOf<Image2>().apply {
            imageList.forEach { image ->
                if (!image?.largeSizeImage?.url.isNullOrBlank()) {
                    add(image)
                }
            }
        }
    }

    override fun getImageContent(imageList: List<Image2>?): View? {
        if (imageList == null) {
            return null
        }
        val recyclerView = getRecyclerView()
        val validImageList = getValidImageList(imageList)
        // Example: three images with one blank URL leave two, which are still shown; a single
        // valid image returns null.
        if (validImageList.size < DEFAULT_VALID_IMAGE_COUNT) {
            return null
        }
        val adapter = ImageAdapter(context, validImageList)
        adapter.setOnClickListener(
                object :
                        ImageAdapter.OnItemClickListener {
                    override fun onItemClick(
                        position: Int
                    ) {
                        // The tapped position is not passed on; every image triggers the same
                        // card-level listener.
                        getItemClickListener()?.invoke()
                    }
                }
        )
        recyclerView.adapter = adapter
        return recyclerView
    }

    override val tag: String = TAG
}
