/*
 * Dagger factory that supplies a VibratorEx from VibratorHiltModule's provider method.
 */
package com.huawei.base.di;

import com.huawei.android.os.VibratorEx;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VibratorFactory implements Factory<VibratorEx> {
    public static VibratorEx provideVibrator(VibratorHiltModule paramVibratorHiltModule) {
      return Preconditions.checkNotNullFromProvides(paramVibratorHiltModule.provideVibrator());
    }

    @Override
    public VibratorEx get() {
        // Each get builds a new module and asks it again, so nothing is cached; a null result
        // makes checkNotNullFromProvides throw.
        return provideVibrator(new VibratorHiltModule());
    }
}
