/*
 * Starts a drawer from an Activity, given a userEnterCount value.
 */
package com.huawei.scanner.drawerlayoutmodule.api

import android.app.Activity

interface DrawerLauncher {

    fun launch(activity: Activity, userEnterCount: Int)
}
