/*
 * Implements DoubleCheckHelper as a no-op: both flags start false, the panel height starts at
 * zero, and both methods do nothing.
 */
package com.huawei.scanner.doublecheck

import android.content.Intent
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper

class DoubleCheckHelperImpl: DoubleCheckHelper {

    override var isShowDoubleCheck = false

    override var isClickItemFromDoubleCheck = false

    override var doubleCheckPanelHeight = 0

    override fun init(intent: Intent) {

    }

    override fun filterNoDoubleCheckFunction(type: Int) {}
}
