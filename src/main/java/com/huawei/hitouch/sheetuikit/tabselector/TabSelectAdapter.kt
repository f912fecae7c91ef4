/*
 * Declares the queries a tab selector makes about its tabs, each identified by an integer id. They
 * cover what content a tab needs, how the sheet and its title behave, titles, descriptions and
 * icon bitmaps, and where particular tabs sit. They also pick which index to select from the
 * activity and a MultiObjectMaskStatus.
 */
package com.huawei.hitouch.sheetuikit.tabselector

import android.app.Activity
import android.graphics.Bitmap
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface TabSelectAdapter {
    fun isCurrentTabText(tabId: Int): Boolean

    fun isCurrentTabNeedText(tabId: Int): Boolean

    fun isCurrentTabQrcode(tabId: Int): Boolean

    fun isCurrentTabCut(tabId: Int): Boolean

    fun isNeedHideTiTle(tabId: Int): Boolean

    fun isSheetSkipBottomState(tabId: Int): Boolean

    fun isSheetSkipCenterState(tabId: Int): Boolean

    fun getTabTitle(tabId: Int): String

    fun getTabDescription(tabId: Int): String

    fun getInitTitle(tabId: Int, status: MultiObjectMaskStatus): String

    fun getCountForShowing(): Int

    fun getCount(): Int

    fun getShoppingIndex(): Int

    fun getFullScreenTranslateIndex(): Int

    fun getTextTranslateIndex(): Int

    fun getObjectIndex(): Int

    fun getTextDetectIndex(): Int

    fun getTextPriorityIndex(): Int

    fun getDefaultIndex(): Int

    fun getImagePriorityIndex(maskStatus: MultiObjectMaskStatus): Int

    /**
     * Unlike getImagePriorityIndex, this also receives the Activity, so implementations can base
     * the index on it as well as on the mask status.
     */
    fun getPriorityIndex(activity: Activity, maskStatus: MultiObjectMaskStatus): Int

    fun getPrioritySelectIndex(activity: Activity, maskStatus: MultiObjectMaskStatus): Int

    fun getIconBitmap(tabId: Int, size: Int, tint: Int, isSelect: Boolean): Bitmap

    fun isNeedAutoSelectTabByMaskSelectChange(tabId: Int, status: MultiObjectMaskStatus): Boolean
    fun isNeedAutoSelectItemByTabChange(tapId: Int, status: MultiObjectMaskStatus): Boolean
    /**
     * Implementers that don't override this return false for every activity and tab.
     */
    fun isNeedHideSuggestion(activity: Activity, tabId: Int): Boolean = false
    /**
     * Returns null unless overridden, so callers must cope with an index that has no mode name.
     */
    fun getModeNameByIndex(index: Int): String? = null
}
