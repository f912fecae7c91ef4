/*
 * Creates SwingCameraBubbleClickHandler objects with the no-argument constructor, and get()
 * delegates to newInstance().
 */
package com.huawei.scanner.swingcamera.bubble;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraBubbleClickHandlerFactory implements Factory<SwingCameraBubbleClickHandler> {
    public static SwingCameraBubbleClickHandler newInstance() {
        return new SwingCameraBubbleClickHandler();
    }

    @Override
    public SwingCameraBubbleClickHandler get() {
        // Each call yields a distinct handler; nothing here fills its injected field, which
        // SwingCameraBubbleClickHandlerMembersInjector does separately.
        return newInstance();
    }
}
