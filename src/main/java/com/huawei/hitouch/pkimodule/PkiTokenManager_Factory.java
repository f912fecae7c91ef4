/*
 * Supplies PkiTokenManager objects to Dagger. create always returns one shared factory, built
 * lazily by the holder class. get and newInstance each construct a new PkiTokenManager, so the
 * factory itself caches nothing.
 */
package com.huawei.hitouch.pkimodule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PkiTokenManager_Factory implements Factory<PkiTokenManager> {
    @Override
    public PkiTokenManager get() {
        return newInstance();
    }

    public static PkiTokenManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PkiTokenManager newInstance() {
        return new PkiTokenManager();
    }

    private static final class InstanceHolder {
        private static final PkiTokenManager_Factory INSTANCE = new PkiTokenManager_Factory();
    }
}
