/*
 * Koin module holding one DisClient built from the Android context, plus one IDisDataManager
 * singleton that wraps that same client and context.
 */
package com.huawei.hitouch.datadis

import com.huawei.dis.DisClient
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val disClientModule =
    module {
        single {
            DisClient(androidContext())
        }
        single<IDisDataManager> {
            DisDataManager(androidContext(), get<DisClient>())
        }
    }
