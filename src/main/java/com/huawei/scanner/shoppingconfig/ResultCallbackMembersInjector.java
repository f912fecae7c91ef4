package com.huawei.scanner.shoppingconfig;

import com.huawei.scanner.shoppingapppreferencemodule.cloud.CloudAppConfig;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ResultCallbackMembersInjector implements MembersInjector<ShoppingAppPreference> {
    @InjectedFieldSignature(
            "com.huawei.scanner.shoppingapppreferencemodule.ShoppingAppPreference.cloudAppConfig")
    public static void injectCloudAppConfig(ShoppingAppPreference instance,
            CloudAppConfig cloudAppConfig) {
        // Assigns the field directly. cloudAppConfig must stay non-private and keep the exact name
        // given in the signature above.
        instance.cloudAppConfig = cloudAppConfig;
    }
}
