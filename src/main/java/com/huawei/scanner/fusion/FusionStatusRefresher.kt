package com.huawei.scanner.fusion

/**
 * Fusion状态刷新。
 *
 */
interface FusionStatusRefresher {
    /**
     * 刷新所有开关状态
     */
    fun refreshAllSwitchStatus()

    /**
     * 缓存当前关心的fusion状态
     */
    fun cachOldLocalFusionStatus()
}
