/*
 * Holds the currently selected tab configuration as observable LiveData. It starts as null until a
 * tab is set.
 */
package com.huawei.bottomtabs.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.bottomtabs.api.ScannerTabBarConfigBean as ScannerTabBarConfig

class BottomTabViewModel : ViewModel() {
    val currentTab = MutableLiveData<ScannerTabBarConfig?>(null)
}
