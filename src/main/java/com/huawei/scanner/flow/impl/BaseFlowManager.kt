/*
 * Holds the shared permission-flow state: a SkipMode status plus finished, system-permission and
 * pending flags. The public flow calls set these flags, and subclasses read them through
 * getGuideType. startFlow marks pending, markRequested marks the system permission and resets the
 * status, and suspendFlow and stopFlow set and clear finished.
 */
package com.huawei.scanner.flow.impl

import com.huawei.scanner.common.permission.PermissionScene
import com.huawei.scanner.common.permission.SkipMode
import org.koin.core.component.KoinComponent

/**
 * Description：权限流程管理类基类
 *
 */
abstract class BaseFlowManager : PermissionFlowManager, KoinComponent {
    private var flowStatus = SkipMode()

    private var finishedFlag = false

    private var systemPermission = false

    private var pendingGuide = false

    override fun startFlow() {
        setPending(true)
    }

    override fun stopFlow() {
        setFinished(false)
    }

    override fun getFlowStatus(): SkipMode = flowStatus

    override fun markRequested() {
        setSystemPermission(true)
        getFlowStatus().reset()
    }

    override fun refreshFlow() {
        // The scene is computed before reset clears the flags; in the other order it would always
        // come from all-false flags.
        getFlowStatus().applyPermissionScene(getGuideType())
        reset()
    }

    override fun suspendFlow() {
        setFinished(true)
    }

    abstract fun getGuideType(): PermissionScene

    open fun isFinished() = finishedFlag

    open fun isSystemPermission() = systemPermission

    open fun isPending() = pendingGuide

    /**
     * Clears all three flags but leaves the SkipMode status unchanged.
     */
    protected fun reset() {
        setSystemPermission(false)
        setPending(false)
        setFinished(false)
    }

    open fun setFinished(finishedFlag: Boolean) {
        this.finishedFlag = finishedFlag
    }

    open fun setSystemPermission(systemPermissionFlag: Boolean) {
        this.systemPermission = systemPermissionFlag
    }

    open fun setPending(pendingFlag: Boolean) {
        this.pendingGuide = pendingFlag
    }
}
