/*
 * Registers Koin definitions for shared helpers: one CloseOperationRecorder instance reused by
 * every injector, and a fresh instance per request of the other three.
 */
package com.huawei.hitouch.hitouchcommon.common.di

import android.content.Context

import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchLifecycleReporter
import com.huawei.hitouch.hitouchcommon.common.ids.IdsDataFetcher
import com.huawei.hitouch.hitouchcommon.common.util.CloseOperationRecorder
import com.huawei.hitouch.util.WhiteBackgroundDrawer

import org.koin.dsl.module

val hitouchCommonModule = module {
    single { CloseOperationRecorder() }
    factory { HiTouchLifecycleReporter() }
    // Callers must supply a Context as the definition parameter, for example through
    // parametersOf(context).
    factory { (context: Context) -> IdsDataFetcher(context) }
    factory { WhiteBackgroundDrawer() }
}
