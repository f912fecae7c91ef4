/*
 * Contract for the permission flow managers; createFlowManager returns one of two implementations
 * depending on the system version.
 */
package com.huawei.scanner.flow.impl

import com.huawei.scanner.common.permission.SkipMode

/**
 * Description：权限流程管理顶层接口类
 *
 */
interface PermissionFlowManager {
    fun isSystemCheckRequired(): Boolean

    fun refreshFlow()

    fun startFlow()

    fun markRequested()

    fun stopFlow()

    fun onPause()

    fun suspendFlow()

    fun getFlowStatus(): SkipMode
}
