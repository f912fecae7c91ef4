/*
 * Returns a new TranslateRealTimeProvider from each get(), constructed with a camera service from
 * the provider and then completed by the members injector.
 */
package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranslateRealTimeProvider_Factory implements Factory<TranslateRealTimeProvider> {
    private final MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public TranslateRealTimeProvider_Factory(
            MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // These asserts run only when assertions are enabled; otherwise a null is stored and
        // causes a NullPointerException in get().
        assert translateRealTimeProviderMembersInjector != null;
        this.translateRealTimeProviderMembersInjector = translateRealTimeProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public TranslateRealTimeProvider get() {
        // Each call asks the provider for a camera service, so whether instances share one depends
        // on how that provider is bound.
        TranslateRealTimeProvider instance = new TranslateRealTimeProvider(cameraServiceProvider.get());
        translateRealTimeProviderMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static helper that wraps the constructor.
     */
    public static Factory<TranslateRealTimeProvider> create(
            MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new TranslateRealTimeProvider_Factory(
                translateRealTimeProviderMembersInjector, cameraServiceProvider);
    }
}
