/*
 * Always reports that region detection is off, whatever activity is passed in.
 */
package com.huawei.scanner.result2

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.text.TextSelectModeHelper

class DefaultTextSelectModeHelper : TextSelectModeHelper {
    override fun isRegionDetection(activity: Activity): Boolean = false
}
