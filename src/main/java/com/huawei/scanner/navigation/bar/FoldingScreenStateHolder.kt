/*
 * Holds one flag that records whether a configuration change has just happened. Callers set the
 * flag and read it back, and each read logs the current value.
 */
package com.huawei.scanner.navigation.bar

import com.huawei.base.log.Logger

/**
 *  状态持有类：记录配置是否刚刚发生变化
 */
class FoldingScreenStateHolder {
    private val tag = "FoldingScreenState"
    private var justConfigurationChanged: Boolean = false

    fun isJustConfigurationChanged(): Boolean {
        Logger.logInfo(tag, "isJustConfigurationChanged:$justConfigurationChanged")
        return justConfigurationChanged
    }

    fun setJustConfigurationChanged(justConfigurationChanged: Boolean) {
        this.justConfigurationChanged = justConfigurationChanged
    }
}
