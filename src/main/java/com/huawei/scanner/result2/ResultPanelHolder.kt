/*
 * Builds the set of result panel tabs from an intent. The holder first clears its panel info, then
 * reads a hide string from the intent. It then offers each of the six sheet modes in a fixed
 * order, adding a mode's tab unless the hide string contains that mode's name. The QR code mode is
 * offered only when its provider is available.
 */
package com.huawei.scanner.result2

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.config.QrCodeAvailability
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.result.sheet.CalorieSheetMode
import com.huawei.scanner.result.sheet.ObjectSheetMode
import com.huawei.scanner.result.sheet.QrCodeSheetMode
import com.huawei.scanner.result.sheet.ShoppingSheetMode
import com.huawei.scanner.result.sheet.SheetMode
import com.huawei.scanner.result.sheet.TextSheetMode
import com.huawei.scanner.result.sheet.TranslateSheetMode
import org.koin.core.component.get

/**
 * 显示底座集合Holder对象
 *
 */
class ResultPanelHolder : BaseResultPanelInfoHolder() {
    /**
     * 处理意图，按待隐藏模式信息添加文字/购物/二维码/翻译/知一物/热量模式对应的分组信息
     */
    fun handleIntent(intent: Intent) {
        Logger.logInfo("ResultPanelInfoHolder",
                "initPanelInfoHolder")
        // The panel info is cleared before any tab is added, so each intent starts from cleared
        // panel info.
        clearPanelInfo()
        val modeInfo: String? = ModeInfoIntentUtil.getModeInfoToHide(intent)
        // Modes are passed to addTabInfo in this order: text, shopping, QR code, translate,
        // object, calorie.
        handleText(modeInfo)
        handleShopping(modeInfo)
        handleQrCode(modeInfo)
        handleTranslate(modeInfo)
        handleObjectDetect(modeInfo)
        handleCalorie(modeInfo)
    }

    private fun handleShopping(modeInfo: String?) {
        applyIfModeMatches(modeInfo, get<ShoppingSheetMode>())
    }

    private fun handleText(modeInfo: String?) {
        applyIfModeMatches(modeInfo, get<TextSheetMode>())
    }

    private fun handleQrCode(modeInfo: String?) {
        // When the provider is unavailable, the QR tab is never added, even if the hide string
        // leaves it visible.
        if (get<QrCodeAvailability>().isQrCodeProviderAvailable()) {
            applyIfModeMatches(modeInfo, get<QrCodeSheetMode>())
        }
    }

    private fun handleTranslate(modeInfo: String?) {
        applyIfModeMatches(modeInfo, get<TranslateSheetMode>())
    }

    private fun handleObjectDetect(modeInfo: String?) {
        applyIfModeMatches(modeInfo, get<ObjectSheetMode>())
    }

    private fun handleCalorie(modeInfo: String?) {
        applyIfModeMatches(modeInfo, get<CalorieSheetMode>())
    }

    /**
     * 模式信息中不包含该模式名称时，添加对应分组信息
     */
    private fun applyIfModeMatches(modeInfo: String?, sheetMode: SheetMode) {
        // The check is a plain substring test against getModeName(). For example, a null hide
        // string adds every mode. A hide string of "shopping,text" skips shopping and text but
        // adds translate ("preview_translator"), object ("normal") and calorie.
        if (modeInfo == null || !modeInfo.contains(sheetMode.getModeName())) {
            addTabInfo(sheetMode)
        }
    }
}
