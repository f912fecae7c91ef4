/*
 * Switches a layout between a collapsed thumbnail and an expanded row of tab items by animating
 * its own width together with each item's alpha and horizontal offset. openSelector and
 * closeSelector post work to a UI coroutine scope, where each one cancels or checks the other
 * direction's set, calls reset() and then builds and starts a fresh AnimatorSet. That set combines
 * the container width change, the thumbnail fade and a fade-and-slide for every item. Width
 * targets come from itemSize and itemHorizontalMargin, so callers should set them through
 * setItemWidth and setItemHorizontalMargin before opening. The listeners switch visibility and
 * turn child clicks off for the length of the animation.
 */
package com.huawei.hitouch.sheetuikit.tabselector.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class TabSelectorExpandableView : RelativeLayout, KoinComponent {
    /**
     * Scope resolved from Koin under the given qualifier; both openSelector and closeSelector
     * launch their work here.
     */
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))

    /**
     * Lazy so that the lookup runs after the layout has been inflated; this row holds the tab
     * items that the animators fade and slide.
     */
    private val tabSelector by lazy {
        findViewById<LinearLayout>(R.id.tab_selector_expand)
    }

    private val thumbnail by lazy {
        findViewById<LinearLayout>(R.id.tab_selector_collapse)
    }

    /**
     * Reads the same dimension as contentStartMargin; here it is the base unit of horizontal slide
     * for each item.
     */
    private val defaultMoveDistanceOffSet by lazy {
        resources.getDimensionPixelSize(R.dimen.sheet_header_item_start_margin_horizontal)
    }

    private val contentStartMargin by lazy {
        resources.getDimensionPixelSize(R.dimen.sheet_header_item_start_margin_horizontal)
    }

    private val interpolator by lazy {
        AnimationUtils.loadInterpolator(context, R.anim.cubic_bezier_interpolator_type_20_80)
    }

    /**
     * The latest sets are kept so that each direction can cancel the other and skip a restart
     * while its own set is still running.
     */
    private var closeAnimatorSet: AnimatorSet? = null

    private var openAnimatorSet: AnimatorSet? = null

    /**
     * Stays 0 until setItemWidth is called; getMaxWidth reads it each time an animator is built.
     */
    private var itemSize = 0

    private var itemHorizontalMargin = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Setter for the "onTimeWidth" property animated by the selector open/close animators.
    @Suppress("unused")
    private fun setOnTimeWidth(onTimeWidth: Int) {
        // ObjectAnimator reaches this setter by reflection for every frame, so layoutParams must
        // already exist; requestLayout makes the new width take effect.
        layoutParams.width = onTimeWidth
        requestLayout()
    }

    private fun getSelectorOpenAnimator(): ObjectAnimator {
        val expandIconParams = tabSelector.layoutParams as LayoutParams
        // The collapsed width is the view's height plus the row's start margin. For example,
        // height 120 and marginStart 24 give 144, which animates up to getMaxWidth().
        val mSelectOpenAnimator = ObjectAnimator.ofInt(
            this, "onTimeWidth",
            height + expandIconParams.marginStart, getMaxWidth())
        mSelectOpenAnimator.duration = OPEN_DURATION_CHANGE_SHAPE
        mSelectOpenAnimator.interpolator = interpolator
        return mSelectOpenAnimator
    }

    private fun getSelectorCloseAnimator(): ObjectAnimator {
        val expandIconParams = tabSelector.layoutParams as LayoutParams
        val mSelectCloseAnimator = ObjectAnimator.ofInt(this, "onTimeWidth",
            getMaxWidth(),
            (if (height != 0) height else ScreenUtil.convertDpToPx(TABSELECTOR_HEIGHT_DP)) +
                    expandIconParams.marginStart)
        mSelectCloseAnimator.duration = CLOSE_DURATION_CHANGE_SHAPE
        mSelectCloseAnimator.interpolator = interpolator
        return mSelectCloseAnimator
    }

    private fun getContainerOpenAnimatorSet(): AnimatorSet {
        // Resolved from Koin on first use in this call; both the width animator and the thumbnail
        // fade are added to it and start together.
        val containerOpenAnimatorSet: AnimatorSet by inject()
        containerOpenAnimatorSet.playTogether(
            getSelectorOpenAnimator(),
            getHideAnimator(thumbnail))
        return containerOpenAnimatorSet
    }

    private fun getContainerCloseAnimatorSet(): AnimatorSet {
        val containerCloseAnimatorSet: AnimatorSet by inject()
        containerCloseAnimatorSet.playTogether(
            getSelectorCloseAnimator(),
            getShowAnimator(thumbnail))
        return containerCloseAnimatorSet
    }

    private fun getSelectorOpenContentMoveAnimator(view: View, distance: Int): ObjectAnimator {
        // Runs from distance pixels left of the current offset back to that offset. Because
        // reset() zeroes translationX first, each item glides in from -distance to 0.
        val iconMoveAnimator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            view.translationX - distance,
            view.translationX)
        iconMoveAnimator.duration = OPEN_DURATION_CHANGE_SHAPE
        iconMoveAnimator.interpolator = interpolator
        return iconMoveAnimator
    }

    private fun getSelectorCloseContentMoveAnimator(view: View, distance: Int): ObjectAnimator {
        // Mirror of the open slide: it runs from the current offset, 0 after reset(), to
        // -distance, over the longer close duration.
        val iconMoveAnimator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            view.translationX,
            view.translationX - distance)
        iconMoveAnimator.duration = CLOSE_DURATION_CHANGE_SHAPE
        iconMoveAnimator.interpolator = interpolator
        return iconMoveAnimator
    }

    private fun getShowAnimator(view: View): ObjectAnimator {
        val iconMoveAnimator = ObjectAnimator.ofFloat(view, "alpha",
            ALPHA_INVISIBLE, ALPHA_VISIBLE)
        iconMoveAnimator.duration = OPEN_DURATION_CHANGE_SHAPE
        iconMoveAnimator.interpolator = interpolator
        return iconMoveAnimator
    }

    private fun getHideAnimator(view: View): ObjectAnimator {
        val iconMoveAnimator = ObjectAnimator.ofFloat(view, "alpha",
            ALPHA_VISIBLE, ALPHA_INVISIBLE)
        // The hide fade takes 250 ms, shorter than both shape changes, so hidden content is gone
        // before the width change ends.
        iconMoveAnimator.duration = DURATION_ICON_HIDE
        iconMoveAnimator.interpolator = interpolator
        return iconMoveAnimator
    }

    private fun getContentAnimatorSet(isOpen: Boolean): AnimatorSet {
        val contentAnimatorSet: AnimatorSet by inject()
        val contentAnimatorList = mutableListOf<Animator>()
        for (i in 0 until tabSelector.childCount) {
            val item: View = tabSelector.getChildAt(i)
            // Item 0 moves by one unit and item i≥1 by 2·i units. With a unit of 16 px, items 0 to
            // 3 move 16, 32, 64 and 96 px, so items further along travel further.
            val distance = if (i == 0) defaultMoveDistanceOffSet
            else defaultMoveDistanceOffSet * DEFAULT_MULTIPLIER * i
            if (isOpen) {
                contentAnimatorList.add(getShowAnimator(item))
                contentAnimatorList.add(getSelectorOpenContentMoveAnimator(item, distance))
                continue
            }
            contentAnimatorList.add(getHideAnimator(item))
            contentAnimatorList.add(getSelectorCloseContentMoveAnimator(item, distance))
        }
        // All animators start at once even though their durations differ.
        contentAnimatorSet.playTogether(contentAnimatorList)
        return contentAnimatorSet
    }

    private fun getTabSelectorOpenAnimationSet(selectOpenCallback: (() -> Unit)?): AnimatorSet {
        val mOpenAnimatorSet: AnimatorSet by inject()
        mOpenAnimatorSet.playTogether(getContainerOpenAnimatorSet(), getContentAnimatorSet(true))
        mOpenAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Logger.logInfo(TAG, "openAnimator: onAnimationStart")
                tabSelector.visibility = VISIBLE
                // Clicks stay off while the shape changes. The open callback runs at the start,
                // not at the end.
                changeSelectorClickableStatus(false)
                selectOpenCallback?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                Logger.logInfo(TAG, "openAnimator: onAnimationEnd")
                tabSelector.visibility = VISIBLE
                // Android also delivers onAnimationEnd after a cancel, so this state is applied as
                // well when closeSelector interrupts an open.
                thumbnail.visibility = GONE
                changeSelectorClickableStatus(true)
                // A hover-enter event on the selected child lets accessibility services announce
                // it once the row is fully shown.
                setAccessibilityForSelectedChild()
            }

            override fun onAnimationRepeat(animation: Animator) {
                Logger.logInfo(TAG, "openAnimator: onAnimationRepeat")
            }

            override fun onAnimationCancel(animation: Animator) {
                Logger.logInfo(TAG, "openAnimator: onAnimationCancel")
            }
        })
        return mOpenAnimatorSet
    }

    private fun getTabSelectorCloseAnimationSet(selectCloseCallback: (() -> Unit)?): AnimatorSet {
        val mCloseAnimatorSet: AnimatorSet by inject()
        mCloseAnimatorSet.playTogether(
            getContainerCloseAnimatorSet(), getContentAnimatorSet(false))
        mCloseAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Logger.logInfo(TAG, "closeAnimator: onAnimationStart")
                tabSelector.visibility = VISIBLE
                // The thumbnail must be visible from the start so that its fade-in shows.
                thumbnail.visibility = VISIBLE
                changeSelectorClickableStatus(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                Logger.logInfo(TAG, "closeAnimator: onAnimationEnd")
                tabSelector.visibility = GONE
                changeSelectorClickableStatus(true)
                // The close callback runs only after the animation ends or is cancelled.
                selectCloseCallback?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {
                Logger.logInfo(TAG, "closeAnimator: onAnimationRepeat")
            }

            override fun onAnimationCancel(animation: Animator) {
                Logger.logInfo(TAG, "closeAnimator: onAnimationCancel")
            }
        })
        return mCloseAnimatorSet
    }

    fun openSelector(selectOpenCallback: (() -> Unit)?): Job {
        return this.uiScope.launch {
            val mOpenAnimatorSet = openAnimatorSet
            // A repeated open while opening is ignored and does not restart the motion.
            if (mOpenAnimatorSet != null && mOpenAnimatorSet.isRunning) {
                return@launch
            }
            // The close set is cancelled before reset() so that its animators stop writing alpha
            // and translation over the reset values.
            closeAnimatorSet?.cancel()
            reset()
            openAnimatorSet = getTabSelectorOpenAnimationSet(selectOpenCallback)
            openAnimatorSet?.start()
        }
    }

    fun closeSelector(selectCloseCallback: (() -> Unit)?): Job {
        return this.uiScope.launch {
            openAnimatorSet?.cancel()
            val mCloseAnimatorSet = closeAnimatorSet
            // A repeated close while closing is ignored.
            if (mCloseAnimatorSet != null && mCloseAnimatorSet.isRunning) {
                return@launch
            }
            // If the thumbnail is visible the selector counts as collapsed, so it is hidden at
            // once, with no animation and without calling selectCloseCallback.
            if (thumbnail.visibility == VISIBLE) {
                tabSelector.visibility = GONE
                return@launch
            }
            reset()
            closeAnimatorSet = getTabSelectorCloseAnimationSet(selectCloseCallback)
            closeAnimatorSet?.start()
        }
    }

    /**
     * Gives callers the expanded row so they can fill it with items; each call installs a touch
     * listener.
     */
    fun getTabSelectorContainer(): LinearLayout {
        // Consume all touches on the expanded selector.
        tabSelector.setOnTouchListener { _, _ ->  true }
        return tabSelector
    }

    fun getThumbnailContainer(): LinearLayout {
        // Elevation and shadow colour are applied on every call, so the thumbnail gets its shadow
        // once a caller fetches it.
        thumbnail.elevation = ELEVATION
        thumbnail.outlineSpotShadowColor = context.getColor(R.color.shadowColor)
        return thumbnail
    }

    private fun reset() {
        // Returns every child to full opacity and zero offset, because an interrupted animation
        // can leave them part-way.
        thumbnail.alpha = ALPHA_VISIBLE
        for (i in 0 until tabSelector.childCount) {
            tabSelector.getChildAt(i).alpha = ALPHA_VISIBLE
            tabSelector.getChildAt(i).translationX = 0F
        }
        requestLayout()
    }

    private fun getMaxWidth(): Int {
        val childCount = tabSelector.childCount
        // Items plus the gaps between them, two margins per gap, plus the start margin. For
        // example, 3 items of 100 px with an 8 px margin and a 16 px start margin give 300 + 32 +
        // 16 = 348.
        return childCount * itemSize + (childCount - 1) * DEFAULT_MULTIPLIER *
             itemHorizontalMargin + contentStartMargin
    }

    fun setItemHorizontalMargin(itemHorizontalMargin: Int) {
        this.itemHorizontalMargin = itemHorizontalMargin
    }

    /**
     * Nothing is re-laid out here; the value is used the next time an animator is built.
     */
    fun setItemWidth(itemSize: Int) {
        this.itemSize = itemSize
    }
    private fun changeSelectorClickableStatus(isClickable: Boolean) {
        // Applies to every child of the row, whether visible or not.
        for (i in 0 until tabSelector.childCount) {
            tabSelector.getChildAt(i).isClickable = isClickable
        }
    }

    private fun setAccessibilityForSelectedChild() {
        for (i in 0 until tabSelector.childCount) {
            val child = tabSelector.getChildAt(i)
            if (child.isSelected) {
                child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
            }
        }
    }


    @Suppress("ConstantNaming")
    companion object {
        /**
         * Open shape change takes 350 ms and close takes 500 ms; the hide fade takes 250 ms.
         */
        private const val OPEN_DURATION_CHANGE_SHAPE: Long = 350

        private const val CLOSE_DURATION_CHANGE_SHAPE: Long = 500

        private const val DURATION_ICON_HIDE: Long = 250

        private const val ALPHA_VISIBLE = 1f
        private const val ALPHA_INVISIBLE = 0f

        private const val DEFAULT_MULTIPLIER = 2
        private const val ELEVATION = 35F
        private const val TABSELECTOR_HEIGHT_DP = 40F

        private const val TAG = "TabSelectorExpandableView"
    }
}
