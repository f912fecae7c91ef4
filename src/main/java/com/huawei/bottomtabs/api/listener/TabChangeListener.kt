/*
 * Notified on a tab change with the switch type, index, previous bean and new bean.
 */
package com.huawei.bottomtabs.api.listener

import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.TabBarSwitchType

fun interface TabChangeListener {

    fun onTabChanged(switchType: TabBarSwitchType?, index: Int, old: ScannerTabBarBean, new: ScannerTabBarBean?)
}
