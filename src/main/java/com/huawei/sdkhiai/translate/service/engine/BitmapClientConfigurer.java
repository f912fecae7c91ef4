/*
 * Wraps the bitmap engine's configureClient as a raw Function: apply casts its argument to
 * OkHttpClient, hands it to configureClient and returns that same client object.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.util.function.Function;

import okhttp3.OkHttpClient;

public final class BitmapClientConfigurer implements Function {
    public final BitmapTranslationEngine bitmapEngine;

    @Override
    public final Object apply(final Object value) {
        this.bitmapEngine.configureClient((OkHttpClient)value);
        return (OkHttpClient)value;
    }

    public BitmapClientConfigurer(final BitmapTranslationEngine bitmapTranslationEngine) {
        this.bitmapEngine = bitmapTranslationEngine;
    }
}
