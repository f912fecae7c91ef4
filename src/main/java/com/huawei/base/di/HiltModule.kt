/*
 * Empty Hilt module installed in the application-wide singleton component.
 */
package com.huawei.base.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class HiltModule
