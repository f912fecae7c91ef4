/*
 * Koin module that binds GroupInfoConverterInterface to GroupInfoConverterInterfaceImpl as a
 * factory, so each injection gets a new instance.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.sheetuikit.converter.GroupInfoConverterInterface
import com.huawei.hitouch.textdetectmodule.groupinfoconverter.GroupInfoConverterInterfaceImpl
import org.koin.dsl.module

val textInfoConverterModule = module {
    factory<GroupInfoConverterInterface> {
        GroupInfoConverterInterfaceImpl()
    }
}
