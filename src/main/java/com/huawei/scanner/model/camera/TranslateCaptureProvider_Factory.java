package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TranslateCaptureProvider_Factory implements Factory<TranslateCaptureProvider> {
    private final MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public TranslateCaptureProvider_Factory(
            MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        assert translateCaptureProviderMembersInjector != null;
        this.translateCaptureProviderMembersInjector = translateCaptureProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public TranslateCaptureProvider get() {
        return MembersInjectors.injectMembers(
                translateCaptureProviderMembersInjector,
                new TranslateCaptureProvider(cameraServiceProvider.get()));
    }

    public static Factory<TranslateCaptureProvider> create(
            MembersInjector<TranslateCaptureProvider> translateCaptureProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new TranslateCaptureProvider_Factory(
                translateCaptureProviderMembersInjector, cameraServiceProvider);
    }
}
