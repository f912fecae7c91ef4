/*
 * Relative layout that reports the Button class name to accessibility services, so they present
 * the layout as a button.
 */
package com.huawei.scanner.basicmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout

class RelativeLayoutButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun getAccessibilityClassName(): CharSequence {
        return Button::class.java.name
    }
}
