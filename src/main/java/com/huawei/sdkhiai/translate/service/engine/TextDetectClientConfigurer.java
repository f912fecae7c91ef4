/*
 * Wraps the text-detect engine's prepareClient as a raw Function: apply casts its argument to
 * OkHttpClient, passes it to prepareClient and returns the same client.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.util.function.Function;

import okhttp3.OkHttpClient;

public final class TextDetectClientConfigurer implements Function {
    public final TextDetectEngine textDetectEngine;
    
    @Override
    public final Object apply(final Object value) {
        this.textDetectEngine.prepareClient((OkHttpClient)value);
        return (OkHttpClient)value;
    }
    
    public TextDetectClientConfigurer(final TextDetectEngine textDetectEngine) {
        this.textDetectEngine = textDetectEngine;
    }
}
