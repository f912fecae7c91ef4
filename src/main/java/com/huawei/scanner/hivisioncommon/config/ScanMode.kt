/*
 * Contract each scan mode implements: a display name, and a controller taken from a Koin scope,
 * which may be null.
 */
package com.huawei.scanner.hivisioncommon.config

import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.scope.Scope

interface ScanMode {

    /**
     * 获取显示的模式的名
     */
    fun getModeName(): String

    /**
     * 获取模式对应的模式控制器。
     */
    fun getModePresenterByScope(scope: Scope): ModeController?
}
