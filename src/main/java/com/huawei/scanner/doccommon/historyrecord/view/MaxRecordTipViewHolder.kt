/*
 * Holds the list footer that shows a record-limit tip above a bottom padding view. The tip text is
 * built once, when the holder is created.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.DocCommonStrings
import com.huawei.scanner.doccommon.ViewIds

class MaxRecordTipViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val bottomPaddingView: LinearLayout = rootView.findViewById(ViewIds.bottom_padding_view)
    val maxRecordTipView: TextView = rootView.findViewById(ViewIds.max_record_num_tip)

    init {
        // Reads the format string through the application context, not the inflated view's
        // context, and fills its placeholder with the fixed value 100.
        val tmpMessage = BaseAppUtil.getAppContext().resources.getString(DocCommonStrings.maximum_record_msg)
        val maxRecordNum = String.format(tmpMessage, 100)
        maxRecordTipView.text = maxRecordNum
    }
}
