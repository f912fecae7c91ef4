package com.huawei.scanner.swingcamera.soundandvibrate;

import com.huawei.android.os.VibratorEx;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SoundAndVibrateHelperMembersInjector implements MembersInjector<VibrationHelper> {
    /**
     * Only assigns vibratorEx; a null argument is stored as is, with no check.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.soundandvibrate.VibrationHelper.vibratorEx")
    public static void injectVibratorEx(VibrationHelper soundAndVibrateHelper, VibratorEx vibratorEx) {
        soundAndVibrateHelper.vibratorEx = vibratorEx;
    }
}
