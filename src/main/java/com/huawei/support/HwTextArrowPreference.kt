/*
 * A text-arrow preference whose whole row passes filtered taps to one optional
 * RecommendSwitchListener. The listener is read only when a tap arrives, so it can be set before
 * or after the view is bound.
 */
package com.huawei.support

import android.content.Context
import android.preference.TextArrowPreference
import android.util.AttributeSet
import android.view.View
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger

/**
 * 推荐开关右箭头文本菜单
 */
public class HwTextArrowPreference : TextArrowPreference {
    private var listener: RecommendSwitchListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context,
            attrs)

    constructor(context: Context?, attrs: AttributeSet?,
            defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
            defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * 推荐开关点击监听
     */
    interface RecommendSwitchListener {
        /**
         * 推荐开关被点击
         */
        fun recommendSwitchClicked()
    }

    /**
     * setListener
     */
    fun setListener(listener: RecommendSwitchListener) {
        this.listener = listener
    }

    /**
     * Runs on every bind. It clears the row's padding and replaces any existing click listener
     * with a jitter-filtered one that does nothing while no listener is set. A null view or
     * context leaves the row as the superclass bound it.
     */
    override fun onBindView(view: View?) {
        super.onBindView(view)

        if (view == null) {
            Logger.logError("HwTextArrowPreference", "onBindView: The view is null.")
            return
        }
        if (null == context) {
            Logger.logError("HwTextArrowPreference", "onBindView: The context is null.")
            return
        }

        view.setPadding(0, 0, 0, 0)
        view.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                listener?.recommendSwitchClicked()
            }
        })
    }
}
