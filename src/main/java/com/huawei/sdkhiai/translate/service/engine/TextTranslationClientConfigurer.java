/*
 * Wraps the text translation engine's configureClient as a raw Function that casts its argument to
 * OkHttpClient, passes it on and returns the same client object.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.util.function.Function;

import okhttp3.OkHttpClient;

public final class TextTranslationClientConfigurer implements Function
{
    public final TextTranslationEngine textTranslationEngine;
    
    public TextTranslationClientConfigurer(final TextTranslationEngine textTranslationEngine) {
        this.textTranslationEngine = textTranslationEngine;
    }
    
    @Override
    public final Object apply(final Object o) {
        // A non-OkHttpClient argument throws ClassCastException here, before the engine is
        // reached.
        this.textTranslationEngine.configureClient((OkHttpClient)o);
        return (OkHttpClient)o;
    }
}
