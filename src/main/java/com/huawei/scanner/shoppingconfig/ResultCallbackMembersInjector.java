/*
 * Fills the cloudAppConfig field of an already built ShoppingAppPreference. injectMembers takes
 * one CloudAppConfig from the held provider and hands it to the public static setter, which can
 * also be called directly with any instance and value.
 */
package com.huawei.scanner.shoppingconfig;

import com.huawei.scanner.shoppingapppreferencemodule.cloud.CloudAppConfig;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ResultCallbackMembersInjector implements MembersInjector<ShoppingAppPreference> {
    private final Provider<CloudAppConfig> cloudAppConfigProvider;

    public ResultCallbackMembersInjector(Provider<CloudAppConfig> cloudAppConfigProvider) {
        this.cloudAppConfigProvider = cloudAppConfigProvider;
    }

    @InjectedFieldSignature(
            "com.huawei.scanner.shoppingapppreferencemodule.ShoppingAppPreference.cloudAppConfig")
    public static void injectCloudAppConfig(ShoppingAppPreference instance,
            CloudAppConfig cloudAppConfig) {
        // The value is stored as passed, with no null check, and any earlier value in the field is
        // overwritten.
        instance.cloudAppConfig = cloudAppConfig;
    }

    @Override
    public void injectMembers(ShoppingAppPreference instance) {
        // provider.get() runs again on every injectMembers call, so whether separate instances
        // share one CloudAppConfig depends on how the provider is bound.
        injectCloudAppConfig(instance, cloudAppConfigProvider.get());
    }
}
