/*
 * Draws a horizontal row of tab titles on a rounded background box and moves a rounded selection
 * box between them. Setting listData rebuilds the title views and styles initIndex as selected.
 * The first onDraw finds the box unmeasured and calls selectTab, which records the index and
 * computes both boxes from the laid-out children. Later taps go through selectTab: it animates the
 * box edges and, if the animation ends without being cancelled, restyles the titles and calls
 * onItemClickListener. A right edge of 0 on indicatorRect is the shared signal that the box still
 * has to be measured.
 */
package com.huawei.bottomtabs.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.accessibility.CheckableDelegate
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.DimenIds
import com.huawei.bottomtabs.TabBarDimens
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.databinding.TabTitleBinding
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.max
import kotlin.math.min

/**
 * 描述：BottomTabBar 子View
 *
 */
internal class BottomTabBarChildView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
), KoinComponent {

    /**
     * 每个item的宽度
     */
    private var itemWidth: Int = 0

    /**
     * Selection box in this view's coordinates. A right edge of 0 means it is not measured yet,
     * which both onDraw and selectTab check.
     */
    private var indicatorRect: RectF = RectF()
    /**
     * 当前选中的index
     */
    private var selectedIndex: Int = -1

    /**
     * 默认选中的index
     */
    var initIndex = 0

    /**
     * 最外层菜单大小
     */
    private var groupRect: RectF? = null

    /**
     * 动画
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Receives the tapped index only after the selection box has finished moving.
     */
    var onItemClickListener: ((index: Int) -> Unit)? = null

    /**
     * Paint for the selection box, created on first use in onDraw.
     */
    private val animPaint by lazy {
        Paint().apply {
            color = context.resources.getColor(
                DimenIds.marginSmall,
                context.theme
            )
            isAntiAlias = true
        }
    }

    /**
     * Paint for the background box drawn behind all titles.
     */
    private val bgPaint by lazy {
        Paint().apply {
            color = context.resources.getColor(
                DimenIds.marginMedium,
                context.theme
            )
            isAntiAlias = true
        }
    }

    /**
     * Every assignment clears the titles and resets selectedIndex, null included; only a non-null
     * list adds new titles and resets the box.
     */
    var listData: List<ScannerTabBarBean>? = null
        set(value) {
            field = value
            refreshItems()
        }

    /**
     * Used as the side padding and as the left offset of the box when itemWidth is set.
     */
    private val horizontalPadding: Float = context.resources.getDimension(
        TabBarDimens.horizontalPadding
    )
    /**
     * Shrinks the selection box at top and bottom and widens the background box at both ends.
     */
    private val indicatorInset: Float = context.resources.getDimension(
        TabBarDimens.indicatorInset
    )

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(horizontalPadding.toInt(), 0, horizontalPadding.toInt(), 0)
        // LinearLayout skips onDraw by default. Without this, neither box would be painted and the
        // first measurement, which starts in onDraw, would never run.
        setWillNotDraw(false)
    }

    /**
     * Titles are restyled before the listener runs, so the listener already sees the new selection
     * styling.
     */
    private fun notifyItemClick(type: Int) {
        updateTextStyles(type)
        onItemClickListener?.invoke(type)
    }

    /**
     * Children that are not a TextView are skipped. An index outside 0 until childCount leaves
     * every title unselected.
     */
    private fun updateTextStyles(selectedIndex: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                if (i == selectedIndex) {
                    child.setTextColor(
                        context.resources.getColor(
                            DimenIds.marginLarge
                        )
                    )
                    child.alpha = 0.9f
                } else {
                    child.setTextColor(Color.WHITE)
                    child.alpha = 0.85f
                }
                //填充 或空心
                val paint = child.paint
                paint.isFakeBoldText = i == selectedIndex
                child.accessibilityDelegate = CheckableDelegate(i == selectedIndex)
                child.invalidate()
            }
        }
    }

    /**
     * 初始化矩形框矩形框的大小
     */
    private fun updateIndicatorRect() {
        // With no children nothing changes, so the box stays unmeasured and the next onDraw tries
        // again.
        if (childCount > 0) {

            val first = getChildAt(0)
            var minTop = first.top.toFloat()
            var maxBottom = first.bottom.toFloat()

            // Top and bottom span all children, so titles of different heights fit inside both
            // boxes.
            for (i in 0 until childCount) {
                minTop = min(minTop, getChildAt(i).top.toFloat())
                maxBottom = max(maxBottom, getChildAt(i).bottom.toFloat())
            }

            // The box is placed at initIndex, not at selectedIndex.
            val selectedChild = getChildAt(initIndex)
            if (itemWidth > 0) {
                // Example: with padding 16, itemWidth 200 and initIndex 2, the box spans 416 to
                // 616.
                indicatorRect.left = horizontalPadding + (initIndex * itemWidth)
                indicatorRect.right = indicatorRect.left + itemWidth
            } else {
                indicatorRect.left = selectedChild.left.toFloat()
                indicatorRect.right = selectedChild.right.toFloat()
            }
            indicatorRect.top = minTop + indicatorInset
            indicatorRect.bottom = maxBottom - indicatorInset

            val last = getChildAt(childCount - 1)
            // The comparison picks whichever end child lies further left. The background then runs
            // from that child to the other end in both layout directions. Example: first at
            // 16..216 and last at 416..616 gives 600 > -200, so the box spans 16 - inset to 616 +
            // inset.
            groupRect =
                if ((last.right - first.left) > (first.right - last.left)) RectF(
                    first.left - indicatorInset, minTop, last.right + indicatorInset, maxBottom
                ) else RectF(last.left - indicatorInset, minTop, first.right + indicatorInset,
                    maxBottom)
            // itemWidth is used for a single measurement only; later measurements use the child's
            // own edges.
            itemWidth = 0
            invalidate()
        }
    }

    /**
     * True when this view is at least as wide as the display width reported by ScreenUtil.
     */
    private fun isExtremeWidth(width: Int): Boolean {
        return width >= ScreenUtil.getDisplayWidth(context)
    }

    /**
     * Splits the inner width equally. Example: a width of 1080 with padding 40 and 4 titles gives
     * (1080 - 80) / 4 = 250 per title. Nothing happens with no children or an inner width of
     * exactly 0.
     */
    private fun setItemWidths(totalWidth: Int) {
        val adjustedWidth = totalWidth - (2 * horizontalPadding)
        val count: Int = childCount
        if (adjustedWidth == 0f || count == 0) {
            return
        }
        itemWidth = (adjustedWidth / count).toInt()
        for (i in 0 until count) {
            val params = getChildAt(i).layoutParams
            params.width = itemWidth
            getChildAt(i).layoutParams = params
        }
    }

    private fun refreshItems() {
        removeAllViews()
        selectedIndex = -1
        listData?.let { list_ ->
            list_.forEachIndexed { index, value ->
                TabTitleBinding.inflate(LayoutInflater.from(context)).let { itemBind ->
                    itemBind.title.text = value.name

                    // Each title captures its own index. Taps are ignored while this view is not
                    // clickable.
                    itemBind.root.setOnClickListener {
                        if (isClickable) {
                            selectTab(index)
                        }
                    }

                    addView(itemBind.root)
                }
            }
            //第一次中间选中
            updateTextStyles(initIndex)
            // A fresh box has a right edge of 0, so the next onDraw measures it for the new
            // titles.
            indicatorRect = RectF()
            invalidate()
        }
    }

    /**
     * Nothing moves when the index is unchanged or out of range. While selectedIndex is -1, the
     * position is only recorded, with no animation and no callback. With animate set to false, the
     * listener fires at once but indicatorRect stays where it is.
     */
    private fun selectTab(position: Int, animate: Boolean = true) {
        if (childCount > 0 && selectedIndex != position && position >= 0 && position < childCount) {
            val selectedChild = getChildAt(position)
            if (selectedIndex >= 0) {
                if (animate) {
                    animateIndicator(
                        position,
                        indicatorRect.left,
                        selectedChild.left.toFloat(),
                        indicatorRect.right,
                        selectedChild.right.toFloat())
                } else {
                    notifyItemClick(position)
                }
            }
            // This is set before the animation ends, so a second tap on the same title during the
            // movement is ignored.
            selectedIndex = position
        }
        if (indicatorRect.right == 0f) { //第一次，需要将动画的view，全部显示出来，测量
            if (isExtremeWidth(measuredWidth)) {
                Logger.logInfo("BottomTabBarChildView", "isExtremeWidth")
                setItemWidths(measuredWidth) //如果是特别宽的，要重新设置TabItem选中框的大小
            }
            updateIndicatorRect() //更新选中框的大小
        }
    }

    /**
     * 选中框从当前位置动画移动到目标位置，动画结束后回调点击
     */
    private fun animateIndicator(
        index: Int, startLeft: Float, endLeft: Float, startRight: Float, endRight: Float
    ) {
        // Only the left animator calls invalidate. Both animators run in one set, so each redraw
        // also picks up the right edge's current value.
        val leftAnimator = ValueAnimator.ofFloat(startLeft, endLeft).apply {
            addUpdateListener {
                indicatorRect.left = it.animatedValue as Float
                invalidate()
            }
        }

        val rightAnimator = ValueAnimator.ofFloat(startRight, endRight).apply {
            addUpdateListener {
                indicatorRect.right = it.animatedValue as Float
            }
        }
        // Cancelling the running movement makes its listener skip the callback, so only the latest
        // tap is reported.
        animatorSet?.cancel()

        animatorSet = get<AnimatorSet>()
        // Each listener keeps its own cancelled flag. A cancel therefore suppresses only the
        // callback of the movement it belongs to.
        animatorSet?.addListener(object : Animator.AnimatorListener {
            private var cancelled = false

            override fun onAnimationEnd(animation: Animator) {
                // The click listener fires only when the movement finishes without being cancelled.
                if (!cancelled) {
                    notifyItemClick(index)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        // The set's 100 ms duration applies to both edge animators.
        animatorSet?.duration = 100
        animatorSet?.playTogether(leftAnimator, rightAnimator)
        animatorSet?.start()
    }

    /**
     * Until the box is measured, drawing only triggers selectTab(initIndex), which computes the
     * box and invalidates. Both boxes appear from the next frame on.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (indicatorRect.right == 0f) {
            selectTab(initIndex)
        } else {
            // The background box is drawn first, so the selection box stays on top. Both boxes use
            // the same corner radius.
            val radius = context.resources.getDimensionPixelSize(
                TabBarDimens.cornerRadius
            )

            // 背景框
            groupRect?.let { rect ->
                canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), bgPaint)
            }

            // 选中框
            canvas?.drawRoundRect(indicatorRect, radius.toFloat(), radius.toFloat(), animPaint)
        }
    }

    /**
     * Cancelling on detach stops further redraws and, through the cancelled flag, drops the
     * pending click callback.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.apply {
            cancel()
        }
    }
}
