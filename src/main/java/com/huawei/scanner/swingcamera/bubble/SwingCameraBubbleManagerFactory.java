/*
 * Creates SwingCameraBubbleManager objects through the no-argument constructor; each get() call
 * returns a new manager, and this factory sets none of its injected fields.
 */
package com.huawei.scanner.swingcamera.bubble;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraBubbleManagerFactory implements Factory<SwingCameraBubbleManager> {
    public static SwingCameraBubbleManager newInstance() {
        return new SwingCameraBubbleManager();
    }

    @Override
    public SwingCameraBubbleManager get() {
        return newInstance();
    }
}
