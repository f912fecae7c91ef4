/*
 * Builds a new PreviewProvider on each get() by passing a camera service from its provider to the
 * constructor, then letting the members injector fill the instance.
 */
package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewProvider_Factory implements Factory<PreviewProvider> {
    private final MembersInjector<PreviewProvider> previewProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public PreviewProvider_Factory(
            MembersInjector<PreviewProvider> previewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // assert runs only when assertions are enabled; otherwise a null argument is kept and
        // fails at get().
        assert previewProviderMembersInjector != null;
        this.previewProviderMembersInjector = previewProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public PreviewProvider get() {
        PreviewProvider instance = new PreviewProvider(cameraServiceProvider.get());
        // Members are injected after construction, so the constructor cannot rely on injected
        // fields.
        previewProviderMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<PreviewProvider> create(
            MembersInjector<PreviewProvider> previewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new PreviewProvider_Factory(previewProviderMembersInjector, cameraServiceProvider);
    }
}
