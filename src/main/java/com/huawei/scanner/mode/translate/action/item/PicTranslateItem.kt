/*
 * Provides the full-screen translation button in the translation action sheet. The button view is
 * inflated once, on first use. Each read of view attaches a jitter-filtered click handler. That
 * handler reports a click under "fullscreen_trans", fetches the current bitmap from BitmapUtil,
 * and passes it with the activity to PicTranslateJumper, which decides whether to start picture
 * translation. The jumper and the reporter are injected lazily through Koin. The item is always
 * allowed to show, and its show-report and extra-click hooks do nothing.
 */
package com.huawei.scanner.mode.translate.action.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.mode.translate.action.PicTranslateJumper
import com.huawei.scanner.reporter.FunctionButtonReporter
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PicTranslateItem(val activity: Activity) : ActionItemHolder, KoinComponent {
    companion object {
        private const val TAG = "PicTranslateItem"
    }

    private val jumper by inject<PicTranslateJumper>()
    private val manager by inject<FunctionButtonReporter>()
    private val buttonView: HwTextView by lazy {
        // Inflated with a null parent, so no container layout params are applied. The layout's
        // root must be an HwTextView, or the cast fails.
        LayoutInflater.from(activity).inflate(R.layout.action_item_pic_translate_button_layout, null) as HwTextView
    }

    override suspend fun isAllowedToShow(): Boolean {
        return true
    }

    override val view: View
        get() {
            // Each read sets a new listener on the same lazily inflated view, replacing the
            // previous one.
            buttonView.setOnClickListener(object : JitterClickFilter() {
                override fun onSingleTap() {
                    // report 按钮点击事件
                    manager.reportFunctionButtonClick("fullscreen_trans")
                    handleJumpClick()
                }
            })
            return buttonView
        }

    override val tag: String
        get() = TAG

    override val functionButtonType: String
        get() = "fullscreen_trans"

    // Nothing runs after the extra work.
    override val finalWorkAfterExtraWorkExecute: () -> Unit = {}

    override fun reportForShow(maskStatus: MultiObjectMaskStatus, originIndex: Int?) {
    }

    /**
     * closeFunction is neither stored nor called here.
     */
    override fun setExtraWorkWhenItemClick(closeFunction: (String) -> Unit) {
    }

    private fun handleJumpClick() {
        Logger.i(TAG, "onJumpPicTranslateClick")
        jumpToPicTranslate()
    }

    private fun jumpToPicTranslate() {
        Logger.i(TAG, "goToPicTranslate")
        // The bitmap is read at click time, not when the item is created.
        val bitmap = BitmapUtil.getBitmap()
        jumper.jump(activity, bitmap)
    }
}
