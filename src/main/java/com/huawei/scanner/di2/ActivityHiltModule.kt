/*
 * Empty Hilt module installed in the activity component; it provides no bindings.
 */
package com.huawei.scanner.di2

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
abstract class ActivityHiltModule {}
