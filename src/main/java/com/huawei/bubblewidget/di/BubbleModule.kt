package com.huawei.bubblewidget.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Bubble module
 *
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BubbleModule {

}
