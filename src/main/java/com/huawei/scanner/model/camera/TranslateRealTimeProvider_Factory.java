package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new TranslateRealTimeProvider around the service taken from
 * the provider, then runs member injection on it.
 */
public final class TranslateRealTimeProvider_Factory implements Factory<TranslateRealTimeProvider> {
    private final MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public TranslateRealTimeProvider_Factory(
            MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // These checks run only when assertions are enabled. Otherwise a null argument fails
        // later, in get().
        assert translateRealTimeProviderMembersInjector != null;
        this.translateRealTimeProviderMembersInjector = translateRealTimeProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public TranslateRealTimeProvider get() {
        return MembersInjectors.injectMembers(
                translateRealTimeProviderMembersInjector,
                new TranslateRealTimeProvider(cameraServiceProvider.get()));
    }

    public static Factory<TranslateRealTimeProvider> create(
            MembersInjector<TranslateRealTimeProvider> translateRealTimeProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new TranslateRealTimeProvider_Factory(
                translateRealTimeProviderMembersInjector, cameraServiceProvider);
    }
}
