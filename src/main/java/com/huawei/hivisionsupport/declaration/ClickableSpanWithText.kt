package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.hivisionsupport.about.PrivacyCollectPersonInfoHelper
import com.huawei.hivisionsupport.about.PrivacyThirdPartySdkHelper

/**
 * Link span of one placeholder text in a declaration page: the third-party SDK list and the
 * personal information list open their own pages, any other text opens the web address it holds.
 */
class ClickableSpanWithText(
    private val replacement: TextReplacement,
    private val context: Context
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val placeHolderMap = DeclarationPlaceHolderMap(context)
        when (replacement.text) {
            placeHolderMap.TEXT_THIRD_SDK -> PrivacyThirdPartySdkHelper().jumpToThirdPartySdkListPage(context)
            placeHolderMap.TEXT_COLLECT_PERSONAL_INFO -> PrivacyCollectPersonInfoHelper().jumpToCollectPersonalInfo(context)
            else -> openUrl()
        }
    }

    private fun openUrl() {
        val url = URL_PATTERN.find(replacement.text)?.value
        if (url == null) {
            Logger.logError(TAG, "no link in placeholder ${replacement.placeholder}")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(intent)
    }

    companion object {
        private const val TAG = "ClickableSpanWithText"

        private val URL_PATTERN = Regex("https?://[^\\s)）]+")
    }
}
