/*
 * Material Chip that adds a click animation, callbacks that fire on check changes only under
 * accessibility, and its own checked and unchecked background colours. needShowOnPanel gates these
 * extras: when it is false, setCheckedAnimated skips the animation and the callback setters ignore
 * their arguments. Set the flag before calling those setters, because clearing it later leaves
 * callbacks already stored in place.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.huawei.base.AppPackageChecker
import com.huawei.base.ui.widget.segmentcardview.animation.ChipAction
import com.huawei.base.ui.widget.segmentcardview.state.CardInfo
import com.huawei.base.util.AccessibilityUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 自定义Chip
 */

class CustomChip(
    context: Context,
    attrs: AttributeSet
) : Chip(context, attrs), KoinComponent {

    /**
     * Resolved lazily from Koin on the first animated check.
     */
    private val chipClickAnimator: ChipAction by inject()

    private var checkedCallback: (() -> Unit)? = null
    private var checkedListener: ((CustomChip) -> Unit)? = null
    private var animationStartCallback: (() -> Unit)? = null

    @get:JvmName("getIsNeedShowOnPanel")
    @set:JvmName("setIsNeedShowOnPanel")
    var needShowOnPanel: Boolean = true
    var chipCardInfo: CardInfo = CardInfo("")
    /**
     * Starts at 0, so a chip checked before setCheckedBackgroundColor is called gets a fully
     * transparent background.
     */
    private var checkedBackgroundColor = 0

    /**
     * 特殊Chip的回调
     */
    var specialChipCallback: ChipClickListener? = null

    /**
     * 设置Chip的选中状态，带动画效果
     *
     * @param checked Chip是否被选中
     * @param animated 是否应该展示动画
     */
    fun setCheckedAnimated(checked: Boolean, animated: Boolean) {
        // The animation and its start callback run before isChecked changes, so they come ahead of
        // setChecked's callbacks.
        if (animated && needShowOnPanel) {
            chipClickAnimator.animate(this, context)
            animationStartCallback?.invoke()
        }
        this.isChecked = checked
    }

    /**
     * 设置动画开始回调
     *
     * @param callback 回调函数
     */
    fun setAnimationStartCallback(callback: (() -> Unit)?) {
        if (needShowOnPanel) {
            animationStartCallback = callback
        }
    }

    /**
     * 设置选中状态
     *
     * @param checked 是否选中
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Callbacks run only while accessibility is enabled; the background colour below updates
        // either way.
        if (AccessibilityUtil.isAccessibilityEnabled(context)) {
            checkedCallback?.invoke()
            checkedListener?.invoke(this)
        }
        chipBackgroundColor = if (checked) {
            ColorStateList.valueOf(checkedBackgroundColor)
        } else {
            // Unchecked chips use the package colour at alpha 12 out of 255, which is almost
            // transparent.
            ColorStateList.valueOf(context.getColor(AppPackageChecker.chipUncheckedColor)).withAlpha(12)
        }
    }

    /**
     * 设置选中时的背景色
     *
     * @param color 背景色
     */
    fun setCheckedBackgroundColor(color: Int) {
        checkedBackgroundColor = color
    }

    /**
     * 设置Checked时调用的回调函数
     *
     * @param checkedCallback checked回调
     * @param checkedListener checked监听
     */
    fun setCheckedCallbacks(checkedCallback: (() -> Unit)?, checkedListener: ((CustomChip) -> Unit)?) {
        if (needShowOnPanel) {
            this.checkedCallback = checkedCallback
            this.checkedListener = checkedListener
        }
    }
}
