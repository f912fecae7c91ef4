/*
 * Answers the trigger package name query of GroupInfoConverterInterface by delegating to the
 * TriggerInfo that Koin injects lazily on first access.
 */
package com.huawei.hitouch.textdetectmodule.groupinfoconverter

import app.trigger.TriggerInfo
import com.huawei.hitouch.sheetuikit.converter.GroupInfoConverterInterface
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GroupInfoConverterInterfaceImpl: GroupInfoConverterInterface, KoinComponent {
    private val contentSensorClient: TriggerInfo by inject()

    override fun getTriggerPackageName(): String = contentSensorClient.getTriggerPackageName()
}
