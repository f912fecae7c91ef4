@file:JvmName("ClickableTextUtils")

package com.huawei.scanner.clicklink

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.huawei.scanner.common2.ResourceUtil

/**
 * Makes the first occurrence of [clickableString] in the text of [textView] clickable.
 *
 * @param context context
 * @param textView  textView where the click is applied
 * @param clickableString string which is clickable
 * @param clickableSpan   implements of clickablespan
 */
fun applyClickableSpan(context: Context, textView: TextView, clickableString: String,
                       clickableSpan: ClickableSpan) {
    val spannableString = SpannableString(textView.text)
    val targetText = spannableString.toString()
    val startIndex = targetText.indexOf(clickableString)
    val endIndex = startIndex + clickableString.length
    // This holds only when the text was found and clickableString is not empty. For example, "Open
    // settings now" with "settings" gives 5 until 13.
    if (startIndex in 0 until endIndex && endIndex <= textView.length()) {
        spannableString.setSpan(clickableSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ResourceUtil.createForegroundColorSpan("textColorLink",
                context), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ResourceUtil.applyTextAppearance(textView,
                "androidhwext:attr/textFontFamilyMedium")
    }
    // This runs even without a match, so the text is always replaced and stays free of these
    // spans.
    textView.text = spannableString
    // ClickableSpan gets no taps unless LinkMovementMethod is set.
    textView.movementMethod = LinkMovementMethod.getInstance()
}
