/*
 * Turns chosen substrings of a SpannableString into links. For each substring, paired by index
 * with a ClickableSpan, its first match gets the click span, the "textColorLink" colour and a
 * medium typeface. Spans are set on the receiver itself, so the same object comes back changed.
 */
package com.huawei.hitouch.privacycommon

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.TypefaceSpan
import com.huawei.scanner.common2.ResourceUtil
import java.util.Locale

fun SpannableString.convertToClickSpannableString(
    activity: Activity,
    subStrings: List<String>,
    clickableSpans: List<ClickableSpan>
): SpannableString {
    // When the lists differ in length no spans are added at all, not even for the pairs that do
    // match.
    if (subStrings.size != clickableSpans.size) {
        return this
    }
    // addHyperlinkForContent returns the object it was given, so this reassignment always holds
    // the receiver.
    var spannableString: SpannableString = this
    for (i in subStrings.indices) {
        spannableString =
            addHyperlinkForContent(activity, spannableString, subStrings[i], clickableSpans[i])
    }
    return spannableString
}


/**
 * Sets three spans over one substring and returns the same SpannableString.
 */
@SuppressLint("StringFormatInvalid")
private fun addHyperlinkForContent(
    context: Activity,
    spannableString: SpannableString,
    subStringId: String,
    clickableSpan: ClickableSpan
): SpannableString {
    // The link is looked up in the text as it is, so the offsets match the text the spans are
    // set on.
    val formatString = spannableString.toString()
    // Only the first match is linked, and a substring that isn't found is skipped quietly. For
    // example, in "Read the Terms", "Terms" starts at index 9, so the spans cover 9 to 14.
    val addHyperlinkIndex = formatString.indexOf(subStringId)
    if (addHyperlinkIndex >= 0) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge later is not part of the
        // link.
        spannableString.setSpan(
            clickableSpan,
            addHyperlinkIndex,
            addHyperlinkIndex + subStringId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ResourceUtil.createForegroundColorSpan("textColorLink", context),
            addHyperlinkIndex,
            addHyperlinkIndex + subStringId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Bolds the link text with a named medium font family.
        val typefaceSpan = TypefaceSpan("HwChinese-medium")
        spannableString.setSpan(
            typefaceSpan,
            addHyperlinkIndex,
            addHyperlinkIndex + subStringId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}
