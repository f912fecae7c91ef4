/*
 * Creates VibrationHelper objects with the no-argument constructor. Each get() returns a new
 * helper, and SoundAndVibrateHelperMembersInjector sets its vibratorEx field separately.
 */
package com.huawei.scanner.swingcamera.soundandvibrate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SoundAndVibrateHelperFactory implements Factory<VibrationHelper> {
    public static VibrationHelper newInstance() {
        return new VibrationHelper();
    }

    @Override
    public VibrationHelper get() {
        return newInstance();
    }
}
