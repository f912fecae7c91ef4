/*
 * Empty Hilt module installed in the app-wide singleton component, without bindings.
 */
package com.huawei.scanner.di2

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class SingletonHiltModule {}
