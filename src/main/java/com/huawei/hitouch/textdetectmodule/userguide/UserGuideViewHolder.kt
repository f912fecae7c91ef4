/*
 * Shows a step-by-step guide overlay in front of the sheet: a dimmed layout with a stepper and a
 * next button, plus one GuideItem per instruction from the subclass's getInstructionList. bindData
 * must first receive a UserGuideExtraInfo, which stores the activity and the instruction list;
 * getView then uses both to inflate the layout, attach the items and show step 0. Next-button taps
 * and stepper callbacks move currentIndex forward or back, hiding the old item, showing the new
 * one and scrolling the activity's action bar so the step's target view is visible. Finishing or
 * skipping hides the overlay, resets that scroll and reports the step index reached.
 */
package com.huawei.hitouch.textdetectmodule.userguide

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView

import androidx.fragment.app.FragmentActivity

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.mask.UserGuideExtraInfo
import com.huawei.hitouch.textdetectmodule.reporter.UserGuideDataReporter
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2
import com.huawei.uikit.phone.hwbutton.widget.HwButton
import com.huawei.uikit.phone.hwstepper.widget.HwStepper
import com.huawei.uikit.phone.hwtextview.widget.HwTextView

import org.koin.core.component.KoinComponent

/**
 * View holder of user guide panel.
 */
abstract class UserGuideViewHolder : ExtraInfoViewHolder, KoinComponent {
    /**
     * Holds one GuideItem per instruction, added in the same order, so one index selects matching
     * entries here and in instructionList.
     */
    private val itemList = mutableListOf<GuideItem>()
    private var activity: FragmentActivity? = null
    /**
     * Index of the step on screen; showNext and showLast keep it within 0 until itemList.size.
     */
    private var currentIndex = 0
    private var stepper: HwStepper? = null
    /**
     * Comes from the host activity, not from the guide layout; it is scrolled so each step's
     * target view is visible.
     */
    private var container: HorizontalScrollView? = null
    private var view: View? = null
    private var navigationBarPlaceHolder: HwTextView? = null
    private var nextButton: HwButton? = null
    /**
     * Only bindData sets this, and only for a UserGuideExtraInfo; getView reads it, so that bind
     * must happen first.
     */
    private lateinit var instructionList: List<BuildInstruction>

    override fun isFrontOfSheetDisplay(): Boolean {
        return true
    }

    override fun bindData(extraInfo: SheetContentLaterExtraInfo) {
        if (extraInfo is UserGuideExtraInfo) {
            val fragmentActivity = extraInfo.activity
            activity = fragmentActivity
            instructionList = getInstructionList(fragmentActivity)
        }
    }

    override fun getView(): View? {
        Logger.info(TAG, "createView start")
        // The order matters: initView creates the root that addGuideInstruction attaches items to,
        // and showFirstInstruction indexes those items, so at least one instruction is required.
        initView()
        addGuideInstruction()
        showFirstInstruction()
        Logger.info(TAG, "createView end")
        return view
    }

    private fun showFirstInstruction() {
        stepper?.onPageSelected(currentIndex)
        itemList[currentIndex].show()
        refreshButtonDescription()
    }

    private fun addGuideInstruction() {
        val builder = GuideInstructionBuilder(activity as Activity)
        instructionList.forEach { instruction ->
            val guideItem = builder.build(instruction)
            guideItem.addToParent(view as ViewGroup)
            itemList.add(guideItem)
        }
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // The inflated root has no parent; if inflation yields null, the method stops early and
        // view stays unset.
        val rootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.user_guide_layout, null) ?: return
        view = rootView
        nextButton = rootView.findViewById<HwButton>(R.id.next_step_button).also { nextButton ->
            activity?.resources?.getColor(R.color.emui_accent)?.let {
                nextButton?.background?.setTint(it)
            }
        }
        rootView.setBackgroundResource(R.color.black)
        // mutate gives this view its own drawable state, so the alpha of 0xCC (204 of 255) dims
        // only this black background.
        rootView.background.mutate().alpha = DEFAULT_MASK_ALPHA
        stepper = rootView.findViewById(R.id.user_guide_stepper)
        navigationBarPlaceHolder = rootView.findViewById(R.id.navigationbar_place_holder)
        // The button row is as wide as one column of a two-column grid, as computed by
        // ScreenUtil2.
        rootView.findViewById<ViewGroup>(R.id.button_container)?.layoutParams?.width =
            ScreenUtil2.getColumnsWidth(1, activity, DEFAULT_COLUMNS_COUNT).toInt()
        activity?.let {
            stepper?.textViewLeftWithIcon?.setTextColor(it.getColor(R.color.white_full))
            stepper?.textViewRightWithIcon?.setTextColor(it.getColor(R.color.white_full))
            // Stepper labels are set only when an activity was bound.
            setStepperText()
        }
        container = activity?.findViewById(R.id.sheet_action_bar)
        resetScrollerPosition()
        setListener(rootView)
    }

    private fun setListener(root: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val displayHeight = root.rootView.height
            // A positive gap between the root's height and the bottom of the visible frame means
            // the navigation bar covers the bottom. The placeholder is then sized to that bar and
            // shown, but only while it is hidden, so repeated layout passes do not reset it.
            if (displayHeight - rect.bottom > 0) {
                navigationBarPlaceHolder?.run {
                    if (this.visibility == View.GONE) {
                        this.layoutParams = this.layoutParams.apply {
                            this.height = AppContext.getNavigationBarHeight(activity)
                        }
                        this.visibility = View.VISIBLE
                    }
                }
            } else {
                navigationBarPlaceHolder?.visibility = View.GONE
            }
        }
        nextButton?.setOnClickListener {
            Logger.info(TAG, "button next down")
            showNext()
        }
        stepper?.setOnStepperChangeListener(object :
            com.huawei.uikit.hwstepper.widget.HwStepper.OnStepperChangeListener {
            override fun onStepperPrevious(index: Int, totalStep: Int) {
                Logger.info(TAG, "stepper previous down")
                showLast()
            }

            override fun onStepperNext(index: Int, totalStep: Int) {
                Logger.info(TAG, "stepper jump down")
                // The stepper's forward action skips the whole guide rather than advancing one
                // step.
                jumpOut()
            }
        })
        // Consumes every touch on the overlay so it does not reach the views beneath.
        root.setOnTouchListener { _, _ -> true }
    }

    private fun showNext() {
        // 已超出结束页时，不允许操作
        if (currentIndex >= itemList.size) {
            return
        }
        // 走到最后一步直接跳出引导页
        if (currentIndex == itemList.size - 1) {
            jumpOut()
            return
        }
        itemList[currentIndex].hide()
        // The index is advanced before adjustPosition and show use it.
        adjustPosition(++currentIndex)
        itemList[currentIndex].show()
        stepper?.onPageSelected(currentIndex)
        refreshButtonDescription()
    }

    private fun adjustPosition(index: Int) {
        val currentItem = itemList[index]
        val targetView = instructionList[index].targetView
        val location = IntArray(2)
        targetView?.getLocationOnScreen(location)
        val targetViewXLocation = location[0]
        Logger.info(TAG, "target view location x Is: $targetViewXLocation")
        // 如果所有能操作的按钮都在屏幕内则不用调整位置
        if ((ScreenUtil2.getScreenWidth(activity) - location[0] >= targetView?.width ?: 0) &&
            targetViewXLocation >= 0) {
            resetScrollerPosition()
            return
        }
        val illustrationDraweeView = currentItem.illustration
        Logger.debug(TAG, "index is: $index, x is: ${illustrationDraweeView?.x}")
        illustrationDraweeView?.let {
            // Scrolls by the gap between the target's screen x and the illustration's x: a target
            // at 1000 and an illustration at 600 scroll 400 px.
            val distanceX = targetViewXLocation - it.x
            container?.smoothScrollBy(distanceX.toInt(), 0)
        }
    }

    private fun showLast() {
        // 已走到开始页时，不能回退
        if (currentIndex <= 0) {
            return
        }
        itemList[currentIndex].hide()
        // Mirrors showNext: the index is decremented before adjustPosition and show use it.
        adjustPosition(--currentIndex)
        itemList[currentIndex].show()
        stepper?.onPageSelected(currentIndex)
        refreshButtonDescription()
    }

    private fun jumpOut() {
        // 隐藏引导界面
        view?.visibility = View.GONE
        // 重置滚动
        resetScrollerPosition()
        // 主动退出引导界面上报
        getKoin().rootScope.inject<UserGuideDataReporter>().value.reportUserGuideQuit(currentIndex)
    }

    private fun resetScrollerPosition() {
        // 如果布局方向为RTL，container的初始位置在右边, 所以如果为RTL, 应当滚动到最右边
        if (AppContext.isRtl()) {
            // In RTL the start position is the far end, so it scrolls to the first child's
            // measured width; with no child it scrolls to 0.
            container?.smoothScrollTo(container?.getChildAt(0)?.measuredWidth ?: 0, 0)
        } else {
            container?.smoothScrollTo(0, 0)
        }
    }

    private fun refreshButtonDescription() {
        // Uses instructionList's size, which equals itemList's because one item is built per
        // instruction.
        val lastStep = instructionList.size - 1
        if (currentIndex == lastStep) {
            nextButton?.text = activity?.getString(R.string.guide_button_known)
        } else {
            nextButton?.text = activity?.getString(R.string.guide_button_next)
        }
    }

    private fun setStepperText() {
        val wholeStep = instructionList.size
        activity?.let {
            val rightText = ArrayList<String>()
            val leftText = ArrayList<String>()
            // With one step, only the right-side skip label is shown and the left label is empty.
            if (wholeStep <= 1) {
                // 处理只有一步时的逻辑，只展示跳过
                leftText.add("")
                rightText.add(activity?.getString(R.string.guide_stepper_jump) ?: "")
                stepper?.setStepperText(leftText.toTypedArray(),
                    rightText.toTypedArray())
                return
            }
            // For 3 steps this gives left labels ["", last, last] and right labels [jump, jump,
            // ""]. The first step has no back label and the last has no skip label.
            for (index in 0 until wholeStep) {
                when (index) {
                    0 -> {
                        // 第一步
                        leftText.add("")
                        rightText.add(it.getString(R.string.guide_stepper_jump))
                    }
                    wholeStep - 1 -> {
                        // 最后一步
                        leftText.add(it.getString(R.string.guide_stepper_last))
                        rightText.add("")
                    }
                    else -> {
                        // 大于两步的其它步骤
                        leftText.add(it.getString(R.string.guide_stepper_last))
                        rightText.add(it.getString(R.string.guide_stepper_jump))
                    }
                }
            }
            stepper?.setStepperText(leftText.toTypedArray(), rightText.toTypedArray())
        }
    }

    /**
     * Gets the guide instructions for the given activity.
     *
     * @param activity Activity of targetView.
     */
    abstract fun getInstructionList(activity: FragmentActivity) : List<BuildInstruction>

    companion object {
        private const val TAG = "UserGuideViewHolder"

        // The column count passed to ScreenUtil2 when sizing the button row.
        private const val DEFAULT_COLUMNS_COUNT = 2

        // An alpha of 204 out of 255 for the black mask background.
        private const val DEFAULT_MASK_ALPHA = 0xCC
    }
}
