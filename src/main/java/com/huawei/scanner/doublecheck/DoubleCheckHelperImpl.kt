package com.huawei.scanner.doublecheck

import android.content.Intent
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper

/**
 * State is held only in memory. Both flags start false and the panel height starts at 0 until a
 * setter runs.
 */
class DoubleCheckHelperImpl: DoubleCheckHelper {

    private var showDoubleCheck = false

    private var clickItemFromDoubleCheck = false

    private var doubleCheckPanelHeight = 0

    override fun init(intent: Intent) {

    }

    override fun setShowDoubleCheck(show: Boolean) {
        showDoubleCheck = show
    }

    override fun isShowDoubleCheck(): Boolean {
        return showDoubleCheck
    }

    override fun setClickItemFromDoubleCheck(isClick: Boolean) {
        clickItemFromDoubleCheck = isClick
    }

    override fun isClickItemFromDoubleCheck(): Boolean {
        return clickItemFromDoubleCheck
    }

    override fun setDoubleCheckPanelHeight(height: Int) {
        doubleCheckPanelHeight = height
    }

    override fun getDoubleCheckPanelHeight(): Int {
        return doubleCheckPanelHeight
    }

    override fun filterNoDoubleCheckFunction(function: Int) {}
}
