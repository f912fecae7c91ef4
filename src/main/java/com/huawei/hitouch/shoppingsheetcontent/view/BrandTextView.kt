/*
 * Text view whose only added behavior is logging a store name and showing or hiding itself based
 * on that name.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger

/**
 * 品牌TextView
 *
 */
class BrandTextView : TextView {
    companion object {
        private const val TAG: String = "BrandTextView"
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Exact, case-sensitive match against three literals; any other value, an empty string
     * included, hides the view with GONE so it takes no layout space.
     */
    fun showBrandWithStoreName(currentStoreName: String) {
        Logger.logInfo(TAG, "currentStoreName is $currentStoreName")
        // Only shown for the cross-border store names
        visibility = if (currentStoreName != "海外电商" &&
                currentStoreName != "ViSenze" &&
                currentStoreName != "全球购") {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
