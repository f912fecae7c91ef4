/*
 * Declares one query telling whether region detection applies to an activity.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.app.Activity

interface TextSelectModeHelper{
    fun isRegionDetection(context: Activity): Boolean
}
