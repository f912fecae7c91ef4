/*
 * Registers QuickPayDataClone as the DataCloneBusiness named QUICK_PAY_KOIN_NAME in Koin, creating
 * a new instance on each lookup.
 */
package com.huawei.hivisionsupport.di

import com.huawei.hivisionsupport.dataclone.DataCloneBusiness
import com.huawei.hivisionsupport.dataclone.QuickPayDataClone
import org.koin.core.qualifier.named
import org.koin.dsl.module

val dataCloneModule = module {
    factory<DataCloneBusiness>(named("QUICK_PAY_KOIN_NAME")) {
        QuickPayDataClone()
    }
}
