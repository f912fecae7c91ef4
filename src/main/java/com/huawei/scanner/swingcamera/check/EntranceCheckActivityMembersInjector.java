package com.huawei.scanner.swingcamera.check;

import vision.scan.service.swing.SwingCameraApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class EntranceCheckActivityMembersInjector implements MembersInjector<EntranceCheckActivity> {
    /**
     * Writes the field directly, so swingCameraApi must not be private, and the signature string
     * must match its full name.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.check.EntranceCheckActivity.swingCameraApi")
    public static void injectSwingCameraApi(EntranceCheckActivity entranceCheckActivity, SwingCameraApi swingCameraApi) {
        entranceCheckActivity.swingCameraApi = swingCameraApi;
    }
}
