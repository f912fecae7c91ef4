/*
 * A tip bubble for multi-screen translation that hides when tapped and is positioned relative to
 * the translation button. Showing the tip and adjusting its layout share one gate: the tip has not
 * been shown before, the device is a fold phone, and the feature is available. showTips records
 * the tip as shown when it makes it visible. Callers set multiScreenButtonMeasuredWidth so the
 * centering uses the button's width.
 */
package com.huawei.scanner.mode.translate.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.huawei.scanner.mode.main.ShareTipState
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MultiScreenTranslationTipsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), KoinComponent {
    val multiScreenTranslateStateScene by inject<MultiScreenTranslateStateScene>()

    private val marginDp = 8f
    private val centerDivisor = 2
    // 外部向翻译气泡容器传递翻译按钮的宽度
    var multiScreenButtonMeasuredWidth = 0

    // 点击气泡即隐藏；满足显示条件时，在布局变化后动态调整气泡位置。
    fun bindClickListeners() {
        setOnClickListener { visibility = GONE }
        // Must run before showTips. Once showTips marks the tip as shown, this check skips
        // registering the layout listener.
        if (!ShareTipState.isMultiScreenTranslateTipShown() &&
            multiScreenTranslateStateScene.isFoldPhone() &&
            multiScreenTranslateStateScene.isFeatureAvailable()
        ) {
            // The listener is never removed here, so it runs on every global layout pass.
            viewTreeObserver.addOnGlobalLayoutListener {
                updateMarginStart()
            }
        }
    }

    // 使气泡相对翻译按钮居中，并额外偏移 8dp
    private fun updateMarginStart() {
        val width: Int = measuredWidth
        // Example: a 120 px button and an 80 px bubble give (120 - 80) / 2 = 20 px. A bubble wider
        // than the button gives a negative offset.
        val marginBtnStart: Int = (multiScreenButtonMeasuredWidth - width) / centerDivisor
        // Only RelativeLayout.LayoutParams get the margin; with any other params type the position
        // is left unchanged.
        if (layoutParams is LayoutParams) {
            val param = layoutParams as LayoutParams
            param.marginStart = marginBtnStart + ScreenUtil.convertDpToPx(marginDp)
            layoutParams = param
        }
    }

    fun showTips() {
        if (!ShareTipState.isMultiScreenTranslateTipShown() &&
            multiScreenTranslateStateScene.isFoldPhone() &&
            multiScreenTranslateStateScene.isFeatureAvailable()
        ) {
            visibility = VISIBLE
            ShareTipState.markMultiScreenTranslateTipShown()
        }
    }
}
