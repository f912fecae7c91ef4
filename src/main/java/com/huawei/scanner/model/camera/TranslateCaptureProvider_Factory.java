/*
 * Produces a fresh TranslateCaptureProvider each time get() is called, handing its constructor a
 * camera service from the provider and then passing the instance to the members injector.
 */
package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranslateCaptureProvider_Factory implements Factory<TranslateCaptureProvider> {
    private final MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public TranslateCaptureProvider_Factory(
            MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // With assertions disabled these checks are skipped, and a null argument shows up only as
        // a failure inside get().
        assert translateCaptureProviderMembersInjector != null;
        this.translateCaptureProviderMembersInjector = translateCaptureProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public TranslateCaptureProvider get() {
        TranslateCaptureProvider instance = new TranslateCaptureProvider(cameraServiceProvider.get());
        // Injection follows construction, so the constructor must not depend on injected members.
        translateCaptureProviderMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static helper equivalent to calling the constructor.
     */
    public static Factory<TranslateCaptureProvider> create(
            MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new TranslateCaptureProvider_Factory(
                translateCaptureProviderMembersInjector, cameraServiceProvider);
    }
}
