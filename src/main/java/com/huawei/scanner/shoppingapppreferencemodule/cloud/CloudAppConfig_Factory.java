/*
 * A Dagger Factory for CloudAppConfig that is itself a single shared instance, while its get
 * method builds a new CloudAppConfig on every call.
 */
package com.huawei.scanner.shoppingapppreferencemodule.cloud;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CloudAppConfig_Factory implements Factory<CloudAppConfig> {
    /**
     * Always returns the one shared factory, created the first time InstanceHolder is accessed.
     */
    public static CloudAppConfig_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CloudAppConfig newInstance() {
        return new CloudAppConfig();
    }

    /**
     * There is no caching here, so each injection gets a distinct CloudAppConfig.
     */
    @Override
    public CloudAppConfig get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final CloudAppConfig_Factory INSTANCE = new CloudAppConfig_Factory();
    }
}
