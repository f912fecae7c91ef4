package com.huawei.scanner.swingcamera.analyzer

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * 摇一摇供hilt使用的module
 */

@InstallIn(SingletonComponent::class)
@Module
abstract class SwingCameraHiltModule {

}
