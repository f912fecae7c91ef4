/*
 * ViewModel holding a nullable DrawerConfig, null until assigned.
 */
package com.huawei.scanner.drawerlayoutmodule.viewmodel

import androidx.lifecycle.ViewModel
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig

class DrawerConfigViewModel : ViewModel() {
    var config: DrawerConfig? = null
}
