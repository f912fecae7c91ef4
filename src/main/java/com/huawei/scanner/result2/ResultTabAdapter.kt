/*
 * Answers the tab selector from a BaseResultPanelInfoHolder. Counts, titles and icons come from
 * each tab's ModeConfig. The default, object and shopping positions are looked up by fixed mode
 * names and are -1 when that mode is absent. Subclasses inherit false answers for text,
 * title-hiding and sheet-skip queries, and a rule for switching tabs when the mask selection
 * changes.
 */
package com.huawei.scanner.result2

import android.graphics.Bitmap
import android.graphics.Canvas
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.result.mode.ModeConfig
import org.koin.core.component.KoinComponent

/**
 * tab选择器的适配器，tab信息来自[BaseResultPanelInfoHolder]
 */
abstract class ResultTabAdapter(private val resultPanelInfoHolder: BaseResultPanelInfoHolder) : TabSelectAdapter ,KoinComponent {

    /**
     * 根据模式名找到对应的选项卡的位置index
     *
     * 当[modeName]不存在时，返回-1
     */
    protected fun indexOfMode(modeName: String) =
        resultPanelInfoHolder.getModeIndex(modeName)

    /**
     * 对应位置selector的icon样式
     *
     * 当[index]越界时，返回默认配置
     */
    protected fun getTabStyle(index: Int) : ModeConfig =
        resultPanelInfoHolder.getTabStyle(index)

    override fun getCount(): Int = resultPanelInfoHolder.getCount()

    /**
     * Same as getCount, so every tab is shown.
     */
    override fun getCountForShowing(): Int = resultPanelInfoHolder.getCount()

    /**
     * Starts on the shopping tab, or -1 when there is none.
     */
    override fun getDefaultIndex(): Int = indexOfMode("shopping")

    /**
     * A zero icon resource gives a blank, transparent size×size bitmap. Otherwise the drawable is
     * tinted and drawn stretched over the whole square. An out-of-range index uses the default
     * config's icon.
     */
    override fun getIconBitmap(index: Int, size: Int, tint: Int, selected: Boolean): Bitmap {
        val resId = this.getTabStyle(index).iconRes
        return if(resId == 0) {
            Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888)
        } else {
            val drawable =
                BaseAppUtil.getAppContext().resources.getDrawable(resId)
            drawable.setTint(tint)

            val bitmap = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0,0,size,size)
            drawable.draw(canvas)
            return bitmap
        }
    }

    /**
     * Reads the name from the config, so an out-of-range index gives the default config's
     * modeName, not the empty string that getModeName2 returns.
     */
    override fun getModeNameByIndex(index: Int): String = getTabStyle(index).modeName

    override fun getObjectIndex(): Int = indexOfMode("normal")

    override fun getShoppingIndex(): Int  = indexOfMode("shopping")

    /**
     * Reuses the title text as the accessibility description.
     */
    override fun getTabDescription(index: Int): String = getTabTitle(index)

    /**
     * A zero title resource gives an empty string without a resource lookup.
     */
    override fun getTabTitle(index: Int): String {
        val resId = getTabStyle(index).titleRes
        return if(resId == 0) {
            ""
        } else {
            BaseAppUtil.getAppContext().getString(resId)
        }
    }

    override fun isCurrentTabText(index: Int): Boolean = false

    override fun isNeedAutoSelectItemByTabChange(
        index: Int,
        maskStatus: MultiObjectMaskStatus,
    ): Boolean  = false

    /**
     * 非文本tab在选中文本或处于扫码tab时需要切换，文本tab在未选中文本时需要切换
     */
    override fun isNeedAutoSelectTabByMaskSelectChange(
        index: Int,
        maskStatus: MultiObjectMaskStatus,
    ): Boolean {
        // A non-text tab switches when text is selected, or when it sits at the qr_code position
        // even with nothing selected; if there is no qr_code tab, indexOfMode gives -1 and only
        // text selection counts.
        if (!isCurrentTabNeedText(index) && (maskStatus.isTextSelected || index == indexOfMode("qr_code"))) {
            return true
        }
        // A tab that needs text switches only when no text is selected; every other case stays on
        // the current tab.
        return isCurrentTabNeedText(index) && !maskStatus.isTextSelected
    }

    override fun isNeedHideTiTle(index: Int): Boolean  = false

    override fun isSheetSkipBottomState(index: Int): Boolean = false

    override fun isSheetSkipCenterState(index: Int): Boolean  = false
}
