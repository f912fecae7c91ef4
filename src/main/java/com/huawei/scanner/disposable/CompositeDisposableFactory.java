/*
 * Dagger factory for a CompositeDisposable: get() makes a new DisposableModule on every call and
 * passes it to provideCompositeDisposable, which returns the module's provideDisposables() result
 * after Dagger's non-null check for provider methods.
 */
package com.huawei.scanner.disposable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({})
@DaggerGenerated
public final class CompositeDisposableFactory implements Factory<CompositeDisposable> {
    @Override
    public CompositeDisposable get() {
        return provideCompositeDisposable(new DisposableModule());
    }

    public static CompositeDisposable provideCompositeDisposable(DisposableModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideDisposables());
    }
}
