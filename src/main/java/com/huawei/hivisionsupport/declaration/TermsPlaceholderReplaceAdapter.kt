/*
 * Replaces every occurrence of a placeholder in a SpannableStringBuilder with its text, then
 * styles each inserted range when the replacement is clickable. In the startup guide, inner links
 * get click and link-colour spans and other clickable entries get only a medium typeface. Outside
 * it, every clickable replacement gets the click and colour spans. Each search runs on the
 * builder's current string, so indices already reflect earlier replacements.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import java.util.Locale

class TermsPlaceholderReplaceAdapter : KoinComponent {
    companion object {
        private const val TAG = "PrivacyPlaceholderReplaceAdapter"

        /**
         * Matches the value String.indexOf returns when nothing is found.
         */
        private const val ERROR_CODE = -1
    }

    fun replaceStrings(
        spannableString: SpannableStringBuilder,
        replacement: TextReplacement,
        context: Context
    ) {
        // The first search starts at 0 and uses the lowercased placeholder, so the content must
        // hold it in lowercase to match.
        var startIndex = spannableString.toString()
            .indexOf(replacement.placeholder.lowercase(Locale.ENGLISH), 0)
        if (startIndex != ERROR_CODE) {
            Logger.logInfo(TAG, "text: " + replacement.text + "index: [0] ==" + startIndex)
            // Text after the match shifts by text length minus placeholder length; "%3$s" (4
            // characters) replaced by 10 characters moves later text right by 6.
            spannableString.replace(
                startIndex,
                startIndex + replacement.placeholder.lowercase(Locale.ENGLISH).length,
                replacement.text
            )
            // Spans are set after the replace, so they cover exactly the inserted text.
            if (replacement.isClickable) {
                adaptForLinks(spannableString, replacement, startIndex, context)
            }
        }
        // Replace every further occurrence after the first one.
        while (startIndex != ERROR_CODE) {
            // The search resumes at startIndex plus the inserted text length; for example, a
            // four-character text inserted at 10 resumes at 14. The loop ends once no occurrence remains.
            startIndex = spannableString.toString().indexOf(
                replacement.placeholder.lowercase(Locale.ENGLISH),
                startIndex + replacement.text.length,
                false
            )
            if (startIndex != ERROR_CODE) {
                Logger.logInfo(TAG, "text2: " + replacement.text + "index: [] ==" + startIndex)
                spannableString.replace(
                    startIndex,
                    startIndex + replacement.placeholder.lowercase(Locale.ENGLISH).length,
                    replacement.text
                )
                if (replacement.isClickable) {
                    adaptForLinks(spannableString, replacement, startIndex, context)
                }
            }
        }
    }

    /**
     * The mode is checked on each call, not cached.
     */
    private fun adaptForLinks(
        spannableString: SpannableStringBuilder,
        replacement: TextReplacement,
        startIndex: Int,
        context: Context
    ) {
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext()))
            adaptOobeLink(spannableString, replacement, startIndex, context)
        else
            adaptForNormalLinks(spannableString, replacement, startIndex, context)
    }

    private fun adaptOobeLink(
        spannableString: SpannableStringBuilder,
        replacement: TextReplacement,
        startIndex: Int,
        context: Context
    ) {
        // Callers already pass only clickable replacements, so this returns early only if called
        // otherwise.
        if (!replacement.isClickable) {
            return
        }
        if (replacement.isInnerLink) {
            adaptForNormalLinks(spannableString, replacement, startIndex, context)
        } else {
            // No click action here, only a typeface over the inserted range.
            spannableString.setSpan(
                TypefaceSpan("HwChinese-medium"),
                startIndex,
                startIndex + replacement.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun adaptForNormalLinks(
        spannableString: SpannableStringBuilder, replacement: TextReplacement,
        startIndex: Int, context: Context
    ) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from joining the span.
        spannableString.setSpan(
            ClickableSpanWithText(replacement, context),
            startIndex,
            startIndex + replacement.text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The colour is resolved by ResourceUtil from the name "textColorLink" using the given
        // context.
        spannableString.setSpan(
            ResourceUtil.createForegroundColorSpan("textColorLink", context),
            startIndex,
            startIndex + replacement.text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
