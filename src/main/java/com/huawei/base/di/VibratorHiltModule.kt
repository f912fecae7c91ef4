/*
 * Provides VibratorEx through Hilt; with no scope annotation, each injection gets a new instance.
 */
package com.huawei.base.di

import com.huawei.android.os.VibratorEx
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class VibratorHiltModule {
    @Provides
    fun provideVibrator(): VibratorEx = VibratorEx()
}
