/*
 * Tells Hilt to supply FusionSwitchUpdaterImpl wherever FusionStatusRefresher is injected in the
 * singleton component; Dagger must be able to construct FusionSwitchUpdaterImpl itself.
 */
package com.huawei.hivisionsupport.di

import com.huawei.hivisionsupport.fusion.FusionSwitchUpdaterImpl
import com.huawei.scanner.fusion.FusionStatusRefresher
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class HivisionPrivacyHiltModule {
    @Binds
    abstract fun bindFusionSwitchUpdaterImpl(
        fusionSwitchUpdaterImpl: FusionSwitchUpdaterImpl
    ): FusionStatusRefresher
}
