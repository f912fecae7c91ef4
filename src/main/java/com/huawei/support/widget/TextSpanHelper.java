/*
 * Styles parts of a TextView's current text. One path gives one occurrence of a substring an
 * optional click span plus a font span. The other gives each string in a list a primary text color
 * span and the font span. Both rebuild a SpannableString from the view's text, set it back, and
 * install LinkMovementMethod so click spans receive touches.
 */
package com.huawei.support.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.common2.ResourceUtil;

import java.util.ArrayList;

public class TextSpanHelper {
    public static void setSpanForText(TextView textView, String string, ClickableSpan span) {
        if (!(textView == null || string == null)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            // Uses the last occurrence: in "abcabc" the string "bc" gives start 4 and end 6. A
            // missing substring gives start -1, and the check below then skips the styling, but
            // the text and movement method are still set.
            int start = spannableString.toString().lastIndexOf(string);
            int end = start + string.length();
            // start < end rejects an empty substring, and end must fit within the view's current
            // text length.
            if (start >= 0 && start < end && end <= textView.length()) {
                if (span != null) {
                    spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new TypefaceSpan(ProductUtils.getChineseFontName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
            setMovementMethodSafely(textView, LinkMovementMethod.getInstance(), false, false, false);
        }
    }

    /**
     * Offsets are searched in originalStr, not in the view's text, so the spans land correctly
     * only where the two texts line up. arrList must not be null, because its size is read without
     * a check.
     */
    public static void setSpanForList(Context context, TextView textView, String originalStr, ArrayList<String> arrList) {
        if (!(context == null || textView == null || originalStr == null)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            int listSize = arrList.size();
            for (int i = 0; i < listSize; i++) {
                // Each entry uses its first occurrence: with originalStr "read terms" and entry
                // "terms", start is 5 and end is 10. An entry that is not found gives -1 and is
                // skipped.
                int start = originalStr.indexOf(arrList.get(i)) + 0;
                int end = start + arrList.get(i).length();
                if (start >= 0 && start < end && end <= textView.length()) {
                    Logger.logInfo("SetClickableHelper", "setStringMedium enter setSpan");
                    spannableString.setSpan(ResourceUtil.createForegroundColorSpan("android.R.attr.textColorPrimary", context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TypefaceSpan(ProductUtils.getChineseFontName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannableString);
            setMovementMethodSafely(textView, LinkMovementMethod.getInstance(), false, false, false);
        }
    }

    private static void setMovementMethodSafely(TextView textView, MovementMethod movement, boolean isSelectableAsText, boolean isFocusable, boolean isClickableAsText) {
        textView.setMovementMethod(movement);
    }
}
