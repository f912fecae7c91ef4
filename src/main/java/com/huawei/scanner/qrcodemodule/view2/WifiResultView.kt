/*
 * Wi-Fi result view with start, stop and destroy hooks, plus a call that connects using a
 * WifiDataInfo.
 */
package com.huawei.scanner.qrcodemodule.view2

import android.app.Activity
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo

interface WifiResultView {
    fun onStart()
    fun onStop()

    fun onDestroy()
    fun connectWifi(activity: Activity?, wifiInfo: WifiDataInfo)
}
