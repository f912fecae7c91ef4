/*
 * Supplies a DisClient to Dagger. get() pulls a Context from the injected provider, which the
 * qualifier metadata marks as the application Context, and hands it to the module's
 * provideDisClient. The result passes through checkNotNullFromProvides, so a null from the module
 * fails at injection time rather than later in the code that uses the client.
 */
package com.huawei.hitouch.datadis.di;

import android.content.Context;

import com.huawei.dis.DisClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class DisClientModule_ProvideDisClientFactory implements Factory<DisClient> {
    private final Provider<Context> contextProvider;
    private final DisClientModule module;

    public DisClientModule_ProvideDisClientFactory(DisClientModule disClientModule, Provider<Context> provider) {
        this.module = disClientModule;
        this.contextProvider = provider;
    }

    public static DisClientModule_ProvideDisClientFactory create(DisClientModule disClientModule, Provider<Context> provider) {
        return new DisClientModule_ProvideDisClientFactory(disClientModule, provider);
    }

    public static DisClient provideDisClient(DisClientModule disClientModule, Context context) {
        return Preconditions.checkNotNullFromProvides(disClientModule.provideDisClient(context));
    }

    @Override
    public DisClient get() {
        // Asks the provider for the Context on every call and leaves any caching of the client to
        // the module.
        return provideDisClient(this.module, this.contextProvider.get());
    }
}
