/*
 * A LinearLayout that reports Button as its accessibility class name, so accessibility services
 * announce it as a button; JvmOverloads provides the one-, two- and three-argument constructors.
 */
package com.huawei.scanner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

/**
 * 在无障碍服务中作为按钮播报的LinearLayout
 */
class LinearLayoutButton : LinearLayout {
    override fun getAccessibilityClassName(): CharSequence {
        return Button::class.java.name
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)
}
