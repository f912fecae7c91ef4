/*
 * Installs an empty Hilt module in the singleton component, so it contributes no bindings.
 */
package com.huawei.scanner.di5

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class ScannerHiltModule {
}
