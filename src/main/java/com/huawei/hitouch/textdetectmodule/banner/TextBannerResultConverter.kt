/*
 * Keeps only the first column of the first page of a response, and only when that column's type is
 * "CAROUSEL". Each of that column's contents becomes a ContentResult, and entries that fail the
 * checks are dropped. convertToTextBannerResult walks the structure and returns a no-argument
 * TextBannerResult as soon as pages, columns or the column type do not match.
 * convertToContentResult filters and copies one entry. No state is kept between calls.
 */
package com.huawei.hitouch.textdetectmodule.banner

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.common.hagrequest.Content
import com.huawei.scanner.common.hagrequest.HagResponseBean

/**
 * Converts HAG response data to a text banner result.
 */
class TextBannerResultConverter {
    companion object {
        private const val TAG = "TextBannerResultConverter"
        /**
         * Only contents whose label type equals one of these two strings pass; a null label type
         * is not in the list, so it is rejected as well.
         */
        private val TEXT_LABEL_TYPE = listOf("TEXT_RECOGNIZE_TOUCH", "TEXT_RECOGNIZE")
    }

    private fun convertToContentResult(content: Content): TextBannerResult.ContentResult? {
        val labelType = content.labelInfo?.type
        if (labelType !in TEXT_LABEL_TYPE) {
            Logger.logInfo(TAG, "label type $labelType invalid")
            return null
        }
        // A null image, a null url or a url of only whitespace gives false and drops the entry.
        val validImgUrl = content.image?.url?.isNotBlank() ?: false
        if (!validImgUrl) {
            Logger.logInfo(TAG, "image url invalid")
            return null
        }
        val validWebUrl = content.clickAction?.action?.webURL?.isNotBlank() ?: false
        // A null click action, action or deep link counts as an invalid deep link.
        val validDeepLink = content.clickAction?.action?.deepLink?.isValid ?: false
        // An entry needs at least one usable link; for example, a blank webURL with a valid deep
        // link still passes.
        if (!validWebUrl && !validDeepLink) {
            Logger.logInfo(TAG, "action link invalid")
            return null
        }
        // Null fields fall back to "" for strings, false for needReceipt and -1 for minVersion, so
        // no null is passed into the result.
        return TextBannerResult.ContentResult(
            position = content.position ?: "",
            applyTime = content.applyTime ?: "",
            expiredTime = content.expiredTime ?: "",
            imageUrl = content.image?.url ?: "",
            action = TextBannerResult.ClickAction(
                webUrl = content.clickAction?.action?.webURL ?: "",
                deepLink = TextBannerResult.DeepLink(
                    url = content.clickAction?.action?.deepLink?.url ?: "",
                    appName = content.clickAction?.action?.deepLink?.appName ?: "",
                    appPackage = content.clickAction?.action?.deepLink?.appPackage ?: "",
                    minVersion = content.clickAction?.action?.deepLink?.minVersion ?: -1
                )
            ),
            activityId = content.activityId ?: "",
            actionId = content.actionId ?: "",
            abilityId = content.abilityId ?: "",
            bannerDesc = content.bannerDesc ?: "",
            needReceipt = content.needReceipt ?: false,
            exposureMonitorLink = content.exposureMonitorLink ?: "",
            clickMonitorLink = content.clickMonitorLink ?: "",
            promotionTraceId = content.promotionTraceId ?: ""
        )
    }

    fun convertToTextBannerResult(hagData: HagResponseBean): TextBannerResult {
        Logger.logInfo(TAG, "convertToTextBannerResult enter")
        val textBannerResult = TextBannerResult()
        val pageList = hagData.pages
        if (pageList.isNullOrEmpty()) {
            Logger.logInfo(TAG, "pages invalid")
            return textBannerResult
        }
        // Pages after the first and columns after the first are never looked at.
        val columnList = pageList[0].columns
        if (columnList.isNullOrEmpty()) {
            Logger.logInfo(TAG, "columns invalid")
            return textBannerResult
        }
        // TextUtils.equals treats a null type as unequal to "CAROUSEL", so a null type also ends
        // here.
        if (!TextUtils.equals(columnList[0].type, "CAROUSEL")) {
            Logger.logInfo(TAG, "column type invalid")
            return textBannerResult
        }
        // Each plus builds a new list with one more element, so accepted entries keep their input
        // order.
        var contents = emptyList<TextBannerResult.ContentResult>()
        val contentList = columnList[0].contents
        // A null contents list leaves contents empty, and the result is then built from an empty
        // list.
        contentList?.let {
            for (content in it) {
                convertToContentResult(content)?.let { contentResult ->
                    contents = contents.plus(contentResult)
                }
            }
        }
        Logger.logInfo(TAG, "convertToTextBannerResult end content: ${contents.size}")
        return TextBannerResult(contents)
    }
}
