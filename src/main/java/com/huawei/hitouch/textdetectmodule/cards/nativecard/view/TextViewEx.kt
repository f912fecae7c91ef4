/*
 * TextView helpers that set text and make the view visible only for non-blank content.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view

import android.widget.TextView
import android.view.View

fun TextView.updateTextViewContent(content: String) {
    // Blank or empty content leaves the current text and visibility unchanged; it does not hide
    // the view.
    if (content.isNotBlank()) {
        text = content
        visibility = View.VISIBLE
    }
}

fun TextView.updateTextViewContent(prefix: String, content: String) {
    if (content.isNotBlank()) {
        // The prefix is a format pattern, so prefix "Tag: %s" with content "Tea" shows "Tag: Tea".
        text = String.format(prefix, content)
        visibility = View.VISIBLE
    }
}
