package com.huawei.scanner.swingcamera.disclaimer

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.widget.StyledText
import com.huawei.scanner.swingcamera.R
import java.util.ArrayList

class DisclaimerContentBuilder(private val mContext: Context) {
    /**
     * Never cleared, so each fillLayout call on the same instance appends another copy of the
     * disclaimer. Use one instance per layout.
     */
    private val items = ArrayList<StyledText>(1)

    /**
     * add item to content list.
     * @param text the text value.
     * @param type the text type.
     */
    private fun addItem(text: String, type: Int) {
        val item = StyledText(true, text, "", type)
        items.add(item)
    }

    /**
     * Create title text view.
     * @return The text view.
     */
    private fun createTitleView(item: StyledText): TextView {
        val title = TextView(mContext).apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textDirection = View.TEXT_DIRECTION_LOCALE
            setTextAppearance(mContext, R.style.DisclaimerTitle)
        }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Only titles get a top margin. The dimension is truncated to whole pixels by toInt, for
        // example 12.7 becomes 12.
        layoutParams.setMargins(
            0, mContext.resources.getDimension(R.dimen.title_margin_top).toInt(), 0, 0
        )
        title.layoutParams = layoutParams
        title.text = item.titleStr
        return title
    }

    /**
     * Create text view by different text type (1 is body, 2 is title).
     * @return The text view.
     */
    private fun createItemView(item: StyledText): View {
        // Type 1 gives a body view and type 2 a title view. Any other type gives a plain TextView
        // with no style and no text.
        return when (item.strType) {
            1 -> createBodyView(item)
            2 -> createTitleView(item)
            else -> TextView(mContext).apply {
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                textDirection = View.TEXT_DIRECTION_LOCALE
            }
        }
    }

    /**
     * Create body text view.
     * @param item the text item.
     * @return The text view.
     */
    private fun createBodyView(item: StyledText): TextView {
        val body = TextView(mContext).apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textDirection = View.TEXT_DIRECTION_LOCALE
            setTextAppearance(mContext, R.style.DisclaimerBody)
        }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        body.layoutParams = layoutParams
        body.text = item.titleStr
        return body
    }

    /**
     * build item content
     * @return The items list.
     */
    @SuppressLint("StringFormatInvalid")
    private fun buildItems(): List<StyledText> {
        addScanCodeDisclaimer()
        Logger.logInfo("WisdomPayStatement", "getPrivacyPolicyContent end")
        return items
    }

    private fun addScanCodeDisclaimer() {
        val scanCodeDisclaimer = mContext.getString(R.string.swing_camera_scan_code_disclaimer)
        addItem(scanCodeDisclaimer, 1)
    }

    /**
     * fill layout content
     * @param contentLayout the linear layout to fill.
     */
    fun fillLayout(contentLayout: LinearLayout) {
        // Views are appended after any existing children, in the order the items were added.
        for (item in buildItems()) {
            contentLayout.addView(createItemView(item))
        }
    }
}
