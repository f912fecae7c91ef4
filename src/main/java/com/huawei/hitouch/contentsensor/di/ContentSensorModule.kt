/*
 * Registers the content sensor objects in a Koin module. The client and both service managers are
 * shared single instances, and the managers are built from the Android context.
 */
package com.huawei.hitouch.contentsensor.di

import com.huawei.hitouch.contentsensor.ContentManagerServiceManager
import com.huawei.hitouch.contentsensor.ContentSensorClient
import com.huawei.hitouch.contentsensor.ContentSensorComponentQuery
import com.huawei.hitouch.contentsensor.ContentSensorServiceManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val contentSensorModule = module {
    single<ContentSensorClient> { ContentSensorClient() }

    single { ContentSensorServiceManager(androidContext()) }
    single { ContentManagerServiceManager(androidContext()) }
    // factory builds a new query on every injection, and get() fills its constructor argument from
    // this container by type.
    factory { ContentSensorComponentQuery(get()) }
}
