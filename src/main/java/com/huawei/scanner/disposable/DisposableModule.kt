/*
 * Supplies CompositeDisposable through Hilt; the provider has no scope annotation, so each
 * injection site gets a new container.
 */
package com.huawei.scanner.disposable

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Provide composite disposable injection
 */
@Module
@InstallIn(SingletonComponent::class)
class DisposableModule {
    @Provides
    fun provideDisposables() : CompositeDisposable {
        return CompositeDisposable()
    }
}
