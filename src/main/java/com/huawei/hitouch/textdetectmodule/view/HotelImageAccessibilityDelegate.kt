/*
 * An accessibility delegate that adds a click action to its host view, labelled with the
 * view_larger_image string.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.huawei.hitouch.textdetectmodule.R

class HotelImageAccessibilityDelegate(val context: Context) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val accessibilityActionImage = AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
            context.resources?.getString(R.string.view_larger_image))
        // The empty class name leaves accessibility services no widget type to announce for the
        // node, so the added action label describes it.
        info?.setClassName("")
        info?.addAction(accessibilityActionImage)
    }
}
