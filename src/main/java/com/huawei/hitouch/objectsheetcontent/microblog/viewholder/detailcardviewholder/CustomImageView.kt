/*
 * An image view that ignores the sizes its parent offers and measures itself to an exact card
 * size. That size comes from the suggested screen width and dimension resources. In multi-image
 * mode the card is square, and its width splits the strip among visibleCount cards. In
 * single-image mode it fills the width minus margins, with height at 9/16 of the width. Each
 * measure pass reads the current mode, margin, visible count and partial width, so callers set
 * them before layout.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.scanner.navigation.bar.ScreenUtil

class CustomImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val DEFAULT_VISIBLE = 3
        // 9 / 16f divides an Int by a Float, giving 0.5625; integer 9 / 16 would be zero.
        private const val DEFAULT_RATIO_FOR_SINGLE_IMAGE = 9 / 16f
    }

    private var itemMargin = context.resources
        .getDimension(R.dimen.micro_blog_image_container_item_margin).toInt()

    private var visibleCount = DEFAULT_VISIBLE

    private var partialVisibleWidth = context.resources
        .getDimension(R.dimen.micro_blog_image_partial_visible_width).toInt()

    /**
     * Multi mode reuses the width as height, so those cards are square; a single-mode width of 936
     * gives a height of (936 * 0.5625).toInt() = 526.
     */
    private fun getCardHeight(): Int =
        if (isDisplayMultiImages) getCardWidthInMultiImageMode()
        else (getCardWidthInSingleImageMode() * DEFAULT_RATIO_FOR_SINGLE_IMAGE).toInt()

    private fun getCardWidth(): Int = if (isDisplayMultiImages) getCardWidthInMultiImageMode()
    else getCardWidthInSingleImageMode()

    // 根据可见个数计算多图模式下的卡片宽度
    private fun getCardWidthInMultiImageMode(): Int {
        // Example: container 1000, start margin 16, item margin 8, partial width 40. The strip is
        // 1000 - 32 = 968; with 3 visible, (968 - 16 - 24 - 40) / 3 = 296; with 2 visible, (968 -
        // 16 - 16) / 2 = 468.
        val recyclerViewWidth = getContainerWidth() -
                context.resources
                    .getDimension(R.dimen.micro_blog_image_container_start_margin).toInt() * 2
        // Below DEFAULT_VISIBLE the cards share the whole width; at DEFAULT_VISIBLE or more,
        // partialVisibleWidth is also taken out before dividing.
        return if (visibleCount < DEFAULT_VISIBLE) {
            (recyclerViewWidth - getParentStartMargin() - itemMargin * visibleCount) / visibleCount
        } else {
            (recyclerViewWidth - getParentStartMargin() - itemMargin * visibleCount - partialVisibleWidth) / visibleCount
        }
    }

    // 单图模式下的卡片宽度
    private fun getCardWidthInSingleImageMode(): Int =
        getContainerWidth() - getParentStartMargin() * 4

    private fun getContainerWidth(): Int =
        ScreenUtil.getSuggestWidthWithPadding(context, 0)

    private fun getParentStartMargin(): Int = context.resources.getDimension(
        R.dimen.micro_blog_image_container_start_margin
    ).toInt()

    // 是否在多图模式下
    private var isDisplayMultiImages = true
    /**
     * Only stores the flag; the new mode takes effect at the next measure pass, as do the setters
     * below.
     */
    fun isDisplayMultiImages(isMultiImage: Boolean) {
        isDisplayMultiImages = isMultiImage
    }

    fun setMargin(margin: Int) {
        itemMargin = margin
    }

    /**
     * A count below DEFAULT_VISIBLE switches the width formula to the one that leaves out the
     * partial width.
     */
    fun setVisibleCount(count: Int) {
        visibleCount = count
    }

    fun setPartialVisibleWidth(width: Int) {
        partialVisibleWidth = width
    }

    /**
     * Both incoming specs are replaced with EXACTLY specs, so the parent's constraints never
     * change the computed size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(getCardWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(getCardHeight(), View.MeasureSpec.EXACTLY)
        )
    }
}
