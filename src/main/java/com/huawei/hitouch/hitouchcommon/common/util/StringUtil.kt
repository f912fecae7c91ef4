/*
 * Text helpers for masking a number down to its last four characters, validating http and https
 * URLs, testing for blank strings, and styling chosen words inside an HwTextView. The methods keep
 * no shared state. setStringMedium takes its span offsets from targetString but applies them to
 * the view's current text.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.TypefaceSpan
import android.util.Patterns
import android.webkit.URLUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import java.util.ArrayList

object StringUtil {
    const val SING_NUMBER_TYPE = 1
    private const val NUMBER_LENGTH_4 = 4
    private const val NUMBER_LENGTH_5 = 5

    /**
     * Masks all but the last four characters with six asterisks, so "123456789" gives
     * "******6789". Input shorter than five characters, or empty, gives an empty string.
     */
    @JvmStatic
    fun getLastNumber(number: String): String {
        if (TextUtils.isEmpty(number)) {
            return ""
        }
        var lastNumber = ""
        if (number.length >= NUMBER_LENGTH_5) {
            val lastString = number.substring(number.length - NUMBER_LENGTH_4)
            lastNumber = "******$lastString"
        }
        return lastNumber
    }

    /**
     * Whether url is an http or https address that matches the web URL pattern.
     */
    @JvmStatic
    fun isRightHttpUrl(url: String?): Boolean {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) &&
            Patterns.WEB_URL.matcher(url).matches()
    }

    /**
     * True for null or for a string whose characters are all at or below the space character.
     * Leading such characters are skipped first, then trailing ones from the end. For "   "
     * startIndex passes endIndex and the empty remainder yields true, while " a " leaves "a" and
     * yields false; an empty string skips the loop and yields true.
     */
    @JvmStatic
    fun isEmptyString(content: String?): Boolean {
        if (content == null) {
            return true
        }
        var startIndex = 0
        var endIndex = content.length - 1
        var startFlag = false
        while (startIndex <= endIndex) {
            val end = if (startFlag) endIndex else startIndex
            val startEmpty = content[end] - ' ' <= 0
            if (startFlag) {
                if (!startEmpty) {
                    break
                }
                endIndex--
            } else {
                if (startEmpty) {
                    startIndex++
                } else {
                    startFlag = true
                }
            }
        }
        return "" == content.subSequence(startIndex, endIndex + 1).toString()
    }

    /**
     * Colors and sets the font of the first case-sensitive occurrence of each list entry. A null
     * context returns before the view is touched.
     */
    @JvmStatic
    fun setStringMedium(context: Context?, textView: HwTextView, targetString: String, list: ArrayList<String>) {
        if (context == null) {
            return
        }

        val spannableString = SpannableString(textView.text)

        var startIndex = 0
        for (index in list.indices) {
            val beginId = targetString.indexOf(list[index], 0, false)
            startIndex = beginId + list[index].length
            // The spans go on only when the entry was found, so beginId is not -1, when it is
            // non-empty, and when it ends within the view's text length.
            val setSpannableStart = beginId in 0 until startIndex && startIndex <= textView.length()
            if (setSpannableStart) {
                spannableString.setSpan(ResourceUtil.createForegroundColorSpan("android.R.attr.textColorPrimary", context),
                        beginId, startIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(TypefaceSpan(ProductUtils.chineseFontName),
                        beginId, startIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.apply {
            text = spannableString
            setTextViewStyle(textView, LinkMovementMethod.getInstance(), isBold = false, isLinkStyle = false,
                    isWrapEnabled = false)
        }
    }

    private fun setTextViewStyle(textView: HwTextView, movementMethod: MovementMethod, isBold: Boolean, isLinkStyle: Boolean, isWrapEnabled: Boolean) {
        textView.run {
            setMovementMethod(movementMethod)
        }
    }

}
