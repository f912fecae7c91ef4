/*
 * Registers a Koin factory that creates a fresh CloudDataManager every time ICloudDataManager is
 * requested.
 */
package com.huawei.hitouch.datacloud.di

import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager
import com.huawei.hitouch.datacloud.CloudDataManager
import org.koin.dsl.module

val dataCloudModule =
    module {
        factory<ICloudDataManager> { CloudDataManager() }
    }
