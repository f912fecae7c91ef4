/*
 * Creates a new ShoppingPreviewProvider on every get(), constructing it with a camera service
 * taken from the provider and then running the members injector on it.
 */
package com.huawei.scanner.model.camera;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShoppingPreviewProvider_Factory implements Factory<ShoppingPreviewProvider> {
    private final MembersInjector<ShoppingPreviewProvider> shoppingPreviewProviderMembersInjector;
    private final Provider<CameraServiceImpl> cameraServiceProvider;

    public ShoppingPreviewProvider_Factory(
            MembersInjector<ShoppingPreviewProvider> shoppingPreviewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        // These checks run only with assertions enabled; otherwise a null provider is stored and
        // fails when get() dereferences it.
        assert shoppingPreviewProviderMembersInjector != null;
        this.shoppingPreviewProviderMembersInjector = shoppingPreviewProviderMembersInjector;
        assert cameraServiceProvider != null;
        this.cameraServiceProvider = cameraServiceProvider;
    }

    @Override
    public ShoppingPreviewProvider get() {
        ShoppingPreviewProvider instance = new ShoppingPreviewProvider(cameraServiceProvider.get());
        // Injection happens after the constructor, so injected members are not yet set while the
        // constructor runs.
        shoppingPreviewProviderMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that wraps the two providers in a new factory.
     */
    public static Factory<ShoppingPreviewProvider> create(
            MembersInjector<ShoppingPreviewProvider> shoppingPreviewProviderMembersInjector,
            Provider<CameraServiceImpl> cameraServiceProvider) {
        return new ShoppingPreviewProvider_Factory(
                shoppingPreviewProviderMembersInjector, cameraServiceProvider);
    }
}
