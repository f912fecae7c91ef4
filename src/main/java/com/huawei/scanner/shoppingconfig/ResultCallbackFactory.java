/*
 * Dagger factory for ShoppingAppPreference. Both the static create() and the instance get() build
 * a fresh object with no arguments, so no instance is shared between calls.
 */
package com.huawei.scanner.shoppingconfig;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class ResultCallbackFactory implements Factory<ShoppingAppPreference> {
    public static ShoppingAppPreference create() {
        return new ShoppingAppPreference();
    }

    @Override
    public ShoppingAppPreference get() {
        return create();
    }
}
