package com.huawei.hitouch.sheetuikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A state view of the result sheet: an image above a line of text, centred. A click on the image
 * runs the listener set by setImageClickListener (e.g. a retry).
 */
class TopImageBottomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context)
    private val bigTextView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        bigTextView.gravity = Gravity.CENTER
        addView(bigTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setImageClickListener(listener: () -> Unit) {
        imageView.setOnClickListener { listener() }
    }

    fun setBigTextAndVisible(text: String) {
        bigTextView.text = text
        visibility = View.VISIBLE
    }

    /**
     * Keeps screen readers from announcing the big text.
     */
    fun closeAccessibilitySpeak() {
        bigTextView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}
