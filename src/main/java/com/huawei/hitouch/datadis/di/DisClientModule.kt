/*
 * Hilt module that builds a DisClient from the application context. The provider has no scope, so
 * each injection point receives a new instance.
 */
package com.huawei.hitouch.datadis.di

import android.content.Context
import com.huawei.dis.DisClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class DisClientModule {
    @Provides
    fun provideDisClient(
        @ApplicationContext context: Context,
    ): DisClient {
        return DisClient(context)
    }
}
