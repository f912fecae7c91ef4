/*
 * Permission flow for EMUI 9: the flags survive onPause, and the system check is skipped while the
 * flow is suspended.
 */
package com.huawei.scanner.flow.impl

import com.huawei.base.log.Logger
import com.huawei.scanner.common.permission.PermissionScene
import org.koin.core.component.KoinComponent

/**
 * Description：EMUI 9.X 版本权限流程管理类
 *
 */
class FlowManagerEmui9Impl : BaseFlowManager(), KoinComponent {
    override fun isSystemCheckRequired(): Boolean {
        // suspendFlow makes this false; stopFlow, or the reset inside refreshFlow, makes it true
        // again.
        return !isFinished()
    }

    override fun getGuideType(): PermissionScene {
        return when {
            // Without the system-permission flag the result is DEAFULT, whatever pending is.
            isSystemPermission() && !isPending() -> {
                PermissionScene.SYSTEM_PERMISSION
            }
            isSystemPermission() && isPending() -> {
                PermissionScene.PERMISSION_GUIDE
            }
            else -> {
                PermissionScene.DEAFULT
            }
        }
    }

    override fun onPause() {
        Logger.logDebug(TAG, "onPause do nothing on 9.X ROM.")
    }

    companion object {
        private const val TAG = "FlowManagerEmui9Impl"
    }
}
