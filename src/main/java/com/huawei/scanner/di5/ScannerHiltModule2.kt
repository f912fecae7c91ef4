/*
 * Registers an empty Dagger module with Hilt's application-wide singleton component.
 */
package com.huawei.scanner.di5

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class ScannerHiltModule2
