/*
 * Answers the sheet's questions about tab positions by looking up mode keys with indexOfMode,
 * which comes from ResultTabAdapter over the same ResultPanelHolder. The starting tab comes from
 * the activity intent's key_ar_activity_start_mode extra and defaults to "normal". Text work
 * points at the "text" tab, image work at the "shopping" tab, and translation at
 * "preview_translator". The maskStatus arguments are never read, so answers depend only on the
 * intent, the index, or the holder's modes.
 */
package com.huawei.scanner.result2

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil

internal class TabIndexProvider(resultPanelInfoHolder: ResultPanelHolder) : ResultTabAdapter(resultPanelInfoHolder) {

    /**
     * The title depends only on the index, through getTabTitle.
     */
    override fun getInitTitle(titleIndex: Int, maskStatus: MultiObjectMaskStatus): String {
        return getTabTitle(titleIndex)
    }

    override fun getPriorityIndex(activity: Activity, maskStatus: MultiObjectMaskStatus): Int {
        return indexOfMode(IntentExtraUtils.getStringExtraOrDefault(activity.intent, "key_ar_activity_start_mode", "normal"))
    }

    override fun getPrioritySelectIndex(activity: Activity, maskStatus: MultiObjectMaskStatus): Int {
        // The tab selected at start is always the priority tab.
        return getPriorityIndex(activity, maskStatus)
    }

    override fun isNeedHideSuggestion(activity: Activity, index: Int): Boolean {
        // Only the intent decides this, so the answer is the same for every index.
        return !ModeInfoIntentUtil.isShowSuggestionBtn(activity.intent)
    }

    override fun getTextPriorityIndex(): Int {
        return indexOfMode("text")
    }

    override fun getImagePriorityIndex(maskStatus: MultiObjectMaskStatus): Int {
        return indexOfMode("shopping")
    }

    override fun isCurrentTabQrcode(index: Int): Boolean {
        return index == indexOfMode("qr_code")
    }

    override fun getTextTranslateIndex(): Int {
        return indexOfMode("preview_translator")
    }

    override fun getFullScreenTranslateIndex(): Int {
        // A fixed position instead of a mode lookup; TabKeyMapper maps 11 to "full_screen".
        return 11
    }

    override fun getTextDetectIndex(): Int {
        return indexOfMode("text")
    }

    /**
     * Both positions are looked up again on each call, so a change in the holder's modes is seen
     * at once.
     */
    override fun isCurrentTabNeedText(index: Int): Boolean {
        val translateIndex = indexOfMode("preview_translator")
        val textIndex = indexOfMode("text")
        return index == translateIndex || index == textIndex
    }

    override fun isCurrentTabCut(index: Int): Boolean {
        return false
    }
}
