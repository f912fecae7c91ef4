/*
 * Supplies a new SweepPreviewProvider on each get(). It builds the provider with a camera service
 * from the injected provider, then runs the members injector on it.
 */
package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SweepPreviewProvider_Factory implements Factory<SweepPreviewProvider> {
    private final MembersInjector<SweepPreviewProvider> sweepPreviewProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public SweepPreviewProvider_Factory(
            MembersInjector<SweepPreviewProvider> sweepPreviewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // Assertions are off unless enabled, so these checks may not run, and a null would surface
        // at get().
        assert sweepPreviewProviderMembersInjector != null;
        this.sweepPreviewProviderMembersInjector = sweepPreviewProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public SweepPreviewProvider get() {
        SweepPreviewProvider instance = new SweepPreviewProvider(cameraServiceProvider.get());
        // Runs after the constructor, so injected members are unset during construction.
        sweepPreviewProviderMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Convenience wrapper over the constructor.
     */
    public static Factory<SweepPreviewProvider> create(
            MembersInjector<SweepPreviewProvider> sweepPreviewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new SweepPreviewProvider_Factory(sweepPreviewProviderMembersInjector, cameraServiceProvider);
    }
}
