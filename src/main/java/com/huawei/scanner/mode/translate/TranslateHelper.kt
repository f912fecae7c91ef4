/*
 * Sets up the language pickers and the width of the language switch bar on the translate screen,
 * and shows a language pairing hint once. initColumnLayout sizes the bar from half the screen's
 * column count and installs an insets listener. That listener records the side region widths
 * through BaseAppUtil before resizing, so the width formula sees the current side widths.
 * applySideRegionListener and the static applyInsets pad the bar by those side widths instead.
 * languageMatchErrorCount is the only state kept per instance, and resetLanguageMatchCount clears
 * it.
 */
package com.huawei.scanner.mode.translate

import android.app.Activity
import android.view.View
import android.view.WindowInsets
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner
import org.koin.core.component.KoinComponent
import java.io.File

/**
 * 翻译操作共通
 */
class TranslateHelper(
    private val activity: Activity
) : KoinComponent {
    companion object {
        private const val TAG: String = "TranslateHelper"

        /**
         * Pads the bar left and right by the side widths at indices 0 and 2, but only when
         * isDarkThemeAvailable() is true and the insets carry a side region; otherwise the bar is
         * left as it is. The insets are returned unchanged.
         */
        private fun applySideRegionPadding(languageSwitchLayout: RelativeLayout, view: View?, insets: WindowInsets): WindowInsets {
            if (BaseAppUtil.isDarkThemeAvailable()) {
                val cutout = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
                if (cutout != null) {
                    val sideWidthLeft: Int = cutout.getSideWidth(0)
                    val sideWidthRight: Int = cutout.getSideWidth(2)
                    Logger.logInfo(TAG,
                        "mSideWidthLeft/mSideWidthRight: $sideWidthLeft${File.separator}$sideWidthRight")
                    languageSwitchLayout.setPadding(sideWidthLeft, 0, sideWidthRight, 0)
                }
            }
            return insets
        }

        @JvmStatic
        fun applyInsets(languageSwitchLayout: RelativeLayout, view: View?, insets: WindowInsets): WindowInsets =
            applySideRegionPadding(languageSwitchLayout, view, insets)
    }

    private var languageMatchErrorCount = 0

    /**
     * 初始化语言选择下拉框列表
     *
     * @param mOriginLanguageBtn 原始语言
     * @param mTargetLanguageBtn 目标语言
     */
    fun initOriginTargetLanguage(mOriginLanguageBtn: HwSpinner, mTargetLanguageBtn: HwSpinner) {
        Logger.logInfo(TAG, "initOriginTargetLanguage")
        // Each array entry becomes one spinner item, in the same order.
        val originLanguages = activity.resources.getStringArray(R.array.origin_language).toList()
        val targetLanguages = activity.resources.getStringArray(R.array.target_language).toList()
        setSpinnerData(mOriginLanguageBtn, originLanguages)
        setSpinnerData(mTargetLanguageBtn, targetLanguages)
    }

    /**
     * 加载双栏样式适配
     *
     * @param languageSwitchLayout 语言选择切换按钮布局
     */
    fun initColumnLayout(languageSwitchLayout: RelativeLayout?) {
        Logger.logInfo(TAG, "initColumnLayout")
        val columnSum = ScreenUtil.getColumnSum(BaseAppUtil.getAppContext())
        // Integer division halves the column count: 8 columns gives 4, and 5 columns gives 2.
        val columnWidth = ScreenUtil.getColumnWidth(0, BaseAppUtil.getAppContext(),
            columnSum / 2).toInt()
        updateSwitchWidth(columnWidth, languageSwitchLayout)
        // The insets listener is installed only when both the layout and its layout params exist.
        languageSwitchLayout?.layoutParams?.let { _ ->
            languageSwitchLayout.setOnApplyWindowInsetsListener { view, insets ->
                onApplyWindowInsets(insets, columnWidth, languageSwitchLayout, view)
            }
        }
    }

    private fun onApplyWindowInsets(insets: WindowInsets, columnWidth: Int, languageSwitchLayout: RelativeLayout, view: View?): WindowInsets {
        Logger.logInfo(TAG, "onApplyWindowInsets")
        // Side widths are stored before the width update because updateSwitchWidth reads them back
        // from BaseAppUtil; swapping the two steps would size the bar with the previous values.
        applySideRegionWidths(insets)
        updateSwitchWidth(columnWidth, languageSwitchLayout)
        // Returns a copy with the system window insets marked consumed, rather than the original
        // insets.
        return insets.consumeSystemWindowInsets()
    }

    private fun applySideRegionWidths(insets: WindowInsets) {
        if (BaseAppUtil.isDarkThemeAvailable()) {
            val displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(
                insets)
            if (displaySideRegion != null) {
                val sideWidthLeft: Int = displaySideRegion.getSideWidth(0)
                val sideWidthRight: Int = displaySideRegion.getSideWidth(2)
                BaseAppUtil.setTahitiSecondaryFoldState(sideWidthLeft)
                BaseAppUtil.setTahitiTertiaryFoldState(sideWidthRight)
                Logger.logInfo(TAG, "sideWidthLeft/sideWidthRight: $sideWidthLeft  $sideWidthRight")
            }
        }
    }

    /**
     * 侧边区域安全区适配
     *
     * @param mLanguageSwitchLayout 语言选择切换按钮布局
     */
    fun applySideRegionListener(mLanguageSwitchLayout: RelativeLayout) {
        val decorView = activity.window.decorView
        // A view holds only one such listener, so this replaces any earlier insets listener on the
        // decor view.
        decorView.setOnApplyWindowInsetsListener { view, insets ->
            applySideRegionPadding(mLanguageSwitchLayout, view, insets)
        }
    }

    /**
     * 更新语言选择切换按钮布局宽度
     *
     * @param columnWidth 列宽
     * @param languageSwitchLayout 语言选择切换按钮布局
     */
    private fun updateSwitchWidth(columnWidth: Int, languageSwitchLayout: RelativeLayout?) {
        Logger.logInfo(TAG, "updateTranslateSwitchWidth")
        // 非平板且非主屏时，屏宽减去两侧各56dp及两侧侧边区域宽度
        var windowWidth = columnWidth
        if (!ScreenUtil.isTablet() && !BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            // For example, if 56dp converts to 168px, a 1080px wide screen with side widths of 0
            // and 0 gives 1080 - 336 = 744px; on tablets or on the main screen, the column width
            // is used unchanged.
            windowWidth = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext()) -
                ScreenUtil.convertDpToPx(56f) * 2 - BaseAppUtil.getTahitiSecondaryFoldState() - BaseAppUtil.getTahitiTertiaryFoldState()
            Logger.logInfo(TAG, "initColumnLayout: $windowWidth")
        }
        // Nothing is set when the layout or its params are null.
        languageSwitchLayout?.layoutParams?.width = windowWidth
    }

    /**
     * 仅支持中文与其他语言相互翻译
     *
     * @param contextToast 提示弹窗
     */
    fun showLanguageMatchTips(contextToast: ContextToast?) {
        // The first two calls only count. The third call shows the toast once and moves the count
        // to 3, and after that calls only log. If contextToast is null at count 2, the count stays
        // at 2, so a later call that passes a toast still shows it.
        if (languageMatchErrorCount < 2) {
            languageMatchErrorCount += 1
        } else if (languageMatchErrorCount == 2 && contextToast != null) {
            contextToast.showShortRes(R.string.tips_only_between_chinese_with_others)
            languageMatchErrorCount += 1
        } else {
            Logger.logInfo(TAG, "mLanguageMatchErrorTips have show")
        }
    }

    /**
     * 重置语言不匹配相关状态
     */
    fun resetLanguageMatchCount() {
        languageMatchErrorCount = 0
    }

    /**
     * 设置语言类型下拉列表选项
     *
     * @param languageSpinner 语言类型下拉列表
     * @param data 下拉列表数据
     */
    private fun setSpinnerData(languageSpinner: HwSpinner, data: List<String>) {
        Logger.logInfo(TAG, "setSpinnerData")
        // Items use hwspinner_scanner_item in the closed spinner and spinner_dropdown_item in the
        // open list.
        val adapter = ArrayAdapter<String>(activity, R.layout.hwspinner_scanner_item)
        data.forEach {
            adapter.add(it)
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        languageSpinner.adapter = adapter
    }

}
