package com.huawei.hitouch.textdetectmodule.taobao

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.hwtextview.widget.HwTextView

class TaobaoTipsView : LinearLayout {
    companion object {
        private const val TAG = "TaobaoTipsView"
        private const val TIP_TEXT_SIZE = 12
    }

    private val tipList = mutableListOf<HwTextView>()
    constructor(context: Context) : this(context, null)
    /**
     * This constructor, also reached from the one-argument constructor, inflates the child layout
     * and collects the labels. With the three-argument constructor tipList stays empty and
     * setTipsData() shows nothing.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.taobao_subcard_tips_layout, this)
        findViewById<HwTextView>(R.id.taobao_card_tips_first)?.let {
            tipList.add(it)
        }
        findViewById<HwTextView>(R.id.taobao_card_tips_second)?.let {
            tipList.add(it)
        }
        findViewById<HwTextView>(R.id.taobao_card_tips_third)?.let {
            tipList.add(it)
        }
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle, 0
    )

    fun setTipsData(data: String) {
        if (data.isBlank()) {
            Logger.info(TAG, "setTipsData data is empty")
            return
        }
        // Parts are not trimmed, and empty parts are kept. For example, "a,,b" fills three labels,
        // the middle one with empty text.
        val tips = data.split(',')
        Logger.info(TAG, "setTipsData tips size : ${tips.size}")
        (0 until Math.min(tipList.size, tips.size)).forEach {
            val tip:TextView = tipList[it]

            tip.visibility = View.VISIBLE
            tip.text = tips[it]
            BaseAppUtil.setTextSizeLarge175(tip, TIP_TEXT_SIZE)
        }
    }
}
