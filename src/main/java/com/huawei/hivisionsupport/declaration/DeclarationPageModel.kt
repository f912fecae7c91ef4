/*
 * Describes the data behind a declaration page and supplies a default way to load its body. The
 * loader builds a language-dependent asset path from htmlFolder, htmlFileName and the current
 * configuration, reads that asset and turns its HTML into styled text.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.util.DeclarationLanguageUtil
import com.huawei.support.privacy2.AssetTextReader

interface DeclarationPageModel {
    val content: SpannableStringBuilder
    val iconResId: Int
    val title: String
    val updatedDate: String
    val isNeedShorMoreText: Boolean
    val htmlFolder: String
    val htmlFileName: String
    fun getBaseContentFromHtml(context: Context): SpannableStringBuilder {
        val content: SpannableStringBuilder
        val file = DeclarationLanguageUtil.getPrivacyContentPath(htmlFolder, htmlFileName, context.resources.configuration)
        val readResult = AssetTextReader.readAssetText(context, file)
        // A null read result gives an empty builder, so the page shows blank content instead of
        // failing.
        if (readResult == null) {
            Logger.logError("PrivacyPageModel", "getStringFromHtmlFile result is null.")
            content = SpannableStringBuilder()
        } else {
            // Only this exact yellow-background opening tag is removed, but the next replace drops
            // every closing span tag. Highlighted passages therefore render without the highlight.
            val changeColor = readResult.replace("<span style=\"background:#FFFF00\">", "")
            var html = changeColor.replace("</span>", "")
            content = SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
        }
        return content
    }
}
