/*
 * Holds the update card content and judges it for the card holder. isDataValid rejects blank
 * fields, and shouldUpdate reports whether the title and subtitle differ from the pair last
 * stored.
 */
package com.huawei.hitouch.textdetectmodule.cards.noticenew

import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil

data class TextDetectUpdateCardData(val title: String?= "", val subTitle: String?= "", val url: String?= "",
                                    val deepLink: String?= "") {
    companion object {
        private const val TAG = "TextDetectUpdateCardData"
    }

    fun isDataValid(): Boolean {
        // A null field is not treated as blank here
        val isTitleBlank = title?.isBlank() ?: false
        val isSubTitleBlank = subTitle?.isBlank() ?: false
        val isDeepLinkBlank = deepLink?.isBlank() ?: false
        return if (isTitleBlank || isSubTitleBlank || isDeepLinkBlank) {
            Logger.logError(TAG, "isDataValid: title subTitle deepLink is blank")
            false
        } else true
    }

    fun shouldUpdate(): Boolean {
        val phoneCardBaseInfo = title + subTitle
        // Example: a stored "AB" with title "A" and subtitle "C" gives "AC" != "AB", so the result
        // is true; a blank title and subtitle together always give false.
        return if (!(title.orEmpty() + subTitle.orEmpty()).isBlank()) {
            val isUpdateCardBaseInfo = PreferenceUtil.readString("is_update_card_base_info", "")
            Logger.logInfo(TAG, "current cardInfo is not blank")
            phoneCardBaseInfo != isUpdateCardBaseInfo
        } else false
    }
}
