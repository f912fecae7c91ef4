/*
 * Creates CameraXManager objects with the no-argument constructor; the image analysis builder
 * field is filled separately by SwingCameraCameraXManagerMembersInjector.
 */
package com.huawei.scanner.swingcamera.camerax;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraCameraXManagerFactory implements Factory<CameraXManager> {
    public static CameraXManager newInstance() {
        return new CameraXManager();
    }

    @Override
    public CameraXManager get() {
        return newInstance();
    }
}
