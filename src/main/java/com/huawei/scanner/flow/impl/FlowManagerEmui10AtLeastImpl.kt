/*
 * Permission flow for EMUI 10 and later: the system check is always required, and pausing clears
 * all flags.
 */
package com.huawei.scanner.flow.impl

import com.huawei.base.log.Logger
import com.huawei.scanner.common.permission.PermissionScene
import org.koin.core.component.KoinComponent

class FlowManagerEmui10AtLeastImpl : BaseFlowManager(), KoinComponent {
    override fun getGuideType(): PermissionScene {
        return when {
            // Pending takes priority: after startFlow this returns DEAFULT until reset. Otherwise
            // the system-permission flag alone chooses between SYSTEM_PERMISSION and
            // PERMISSION_GUIDE.
            isSystemPermission() && !isPending() -> {
                PermissionScene.SYSTEM_PERMISSION
            }
            !isSystemPermission() && !isPending() -> {
                PermissionScene.PERMISSION_GUIDE
            }
            else -> {
                PermissionScene.DEAFULT
            }
        }
    }

    override fun onPause() {
        reset()
        Logger.logDebug(TAG, "onPause on 10 and 10+ ROM.")
    }

    /**
     * 任何情况下，权限流程在EMUI10以及以上版本的系统中需要检查
     */
    override fun isSystemCheckRequired(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "FlowManagerEmui10AtLeastImpl"
    }
}
