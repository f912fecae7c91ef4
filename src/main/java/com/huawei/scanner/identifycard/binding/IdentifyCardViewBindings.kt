package com.huawei.scanner.identifycard.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The card frame shows while the mode waits for a card, and hides while a picture is taken.
 */
fun setCardImage(imageView: ImageView, visible: Boolean) {
    imageView.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The tip under the frame follows the frame.
 */
fun setCardText(textView: TextView, visible: Boolean) {
    textView.visibility = if (visible) View.VISIBLE else View.GONE
}
