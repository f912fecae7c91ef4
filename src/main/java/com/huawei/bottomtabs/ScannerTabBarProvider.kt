/*
 * Exposes the tab bar API through an ARouter route, asking Koin for the ScannerTabBarApi on each
 * getTabBarApi call.
 */
package com.huawei.bottomtabs

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarApi
import com.huawei.bottomtabs.api.ScannerTabBarHost
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Route(path = "/ScannerTabBarModule/ScannerTabBarProvider")
public class ScannerTabBarProvider: ScannerTabBarHost, KoinComponent {
    override fun getTabBarApi(): ScannerTabBarApi = get()
}
