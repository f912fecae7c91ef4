/*
 * Sets the vibratorEx field of a VibrationHelper. injectMembers fetches a VibratorEx from its
 * provider each time it runs and passes it to the static setter.
 */
package com.huawei.scanner.swingcamera.soundandvibrate;

import com.huawei.android.os.VibratorEx;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SoundAndVibrateHelperMembersInjector implements MembersInjector<VibrationHelper> {
    private final Provider<VibratorEx> vibratorExProvider;

    public SoundAndVibrateHelperMembersInjector(Provider<VibratorEx> vibratorExProvider) {
        this.vibratorExProvider = vibratorExProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.soundandvibrate.VibrationHelper.vibratorEx")
    public static void injectVibratorEx(VibrationHelper soundAndVibrateHelper, VibratorEx vibratorEx) {
        // This is a direct field write, so vibratorEx must stay visible to this package, and it is
        // replaced if the helper is injected again.
        soundAndVibrateHelper.vibratorEx = vibratorEx;
    }

    @Override
    public void injectMembers(VibrationHelper instance) {
        injectVibratorEx(instance, vibratorExProvider.get());
    }
}
