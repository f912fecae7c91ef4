/*
 * Renders a comma-separated label string as a row of bordered text chips. The constructors that
 * take attributes read the chip spacing and inner padding from the VideoTypeView styleable, and
 * setContent uses those values. The single-argument constructor skips that read, so both paddings
 * stay zero. setContent rebuilds the whole row on each call and then makes the view visible.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class BorderView : LinearLayout {
    /**
     * Right margin after each chip, read as a pixel dimension from type_padding; it is cast to Int
     * where it is used.
     */
    private var mStartPadding = 0f
    /**
     * Horizontal inner padding of each chip. The top and bottom padding use half of it with
     * integer division, so 9 gives 4.
     */
    private var mBorderPadding = 0
    fun setContent(type: String) {
        // Clears earlier chips so that repeated calls replace the row instead of adding to it.
        removeAllViews()
        val typeList = ArrayList<String>()
        val split = type.split(",")
        for ((i, string) in split.withIndex()) {
            // Only the first three pieces are kept, so "a,b,c,d" gives chips a, b and c. An empty
            // input still splits into one empty piece and so gives one empty chip. "a,,b" gives an
            // empty chip in the middle.
            if (i < MAX_TYPE_COUNT) {
                typeList.add(string)
            }
        }
        for (typeName in typeList) {
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, mStartPadding.toInt(), 0)
            val typeView = TextView(context)
            typeView.setBackground(context.getDrawable(R.drawable.card_border))
            typeView.setText(typeName)
            typeView.setLayoutParams(params)
            typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE)
            typeView.setTextColor(context.getColor(R.color.emui_color_text_primary))
            typeView.setMaxLines(MAX_LINES_WORDS)
            typeView.setEllipsize(TextUtils.TruncateAt.END)
            BaseAppUtil.applyLargeFontSize(typeView, 9)
            typeView.setPadding(mBorderPadding, mBorderPadding / 2, mBorderPadding, mBorderPadding / 2)
            addView(typeView)
        }
        setVisibility(VISIBLE)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.VideoTypeView)
        mStartPadding = attr.getDimension(R.styleable.VideoTypeView_type_padding, 0f)
        mBorderPadding = attr.getDimension(R.styleable.VideoTypeView_border_padding, 0f).toInt()
        attr.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context) : super(context)

    companion object {
        private const val MAX_TYPE_COUNT = 3
        private const val MAX_LINES_WORDS = 1
        private const val TEXT_SIZE = 10.0f
    }
}
