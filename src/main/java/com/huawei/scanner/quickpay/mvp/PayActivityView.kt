/*
 * View contract that adds an Activity hand-off to ActivityNavigator.
 */
package com.huawei.scanner.quickpay.mvp

import android.app.Activity
import com.huawei.scanner.quickpay.navigation.ActivityNavigator

interface PayActivityView : ActivityNavigator {
    fun attachActivity(activity: Activity)
}
