/*
 * An empty Hilt module installed in the activity component; it contributes no bindings.
 */
package com.huawei.scanner.di5

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
abstract class ActivityModule2
