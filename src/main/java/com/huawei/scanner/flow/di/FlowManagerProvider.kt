/*
 * Picks the permission flow manager for the running system. EMUI 9 gets FlowManagerEmui9Impl and
 * everything else gets the EMUI 10-and-later implementation, each fetched from Koin when
 * createFlowManager is called.
 */
package com.huawei.scanner.flow.di

import com.huawei.base.util.EmuiVersionChecker
import com.huawei.scanner.flow.RomVersion
import com.huawei.scanner.flow.impl.FlowManagerEmui10AtLeastImpl
import com.huawei.scanner.flow.impl.FlowManagerEmui9Impl
import com.huawei.scanner.flow.impl.PermissionFlowManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FlowManagerProvider : KoinComponent {
    fun createFlowManager(): PermissionFlowManager {
        val romVersion = if (EmuiVersionChecker().isEmui9) RomVersion.ROM_9 else RomVersion.ROM_ATLEAST_10
        return when (romVersion) {
            RomVersion.ROM_9 -> {
                get<FlowManagerEmui9Impl>()
            }
            else -> {
                get<FlowManagerEmui10AtLeastImpl>()
            }
        }
    }
}
