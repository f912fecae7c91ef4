/*
 * Hilt module that binds IDisDataManager to DisDataManager in SingletonComponent, so any injection
 * of the interface is given a DisDataManager.
 */
package com.huawei.hitouch.datadis.di

import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager
import com.huawei.hitouch.datadis.DisDataManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class DataDisModule {
    @Binds
    abstract fun bindDisDataManager(disDataManager: DisDataManager): IDisDataManager
}
