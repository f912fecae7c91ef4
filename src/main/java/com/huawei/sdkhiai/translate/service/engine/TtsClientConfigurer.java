/*
 * Wraps the TTS engine's prepareClient as a raw Function: the cast OkHttpClient is passed to
 * prepareClient and then returned unchanged.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.util.function.Function;

import okhttp3.OkHttpClient;

public final class TtsClientConfigurer implements Function
{
    public final TTSEngine ttsEngine;
    
    public TtsClientConfigurer(final TTSEngine ttsEngine) {
        this.ttsEngine = ttsEngine;
    }
    
    @Override
    public final Object apply(final Object o) {
        this.ttsEngine.prepareClient((OkHttpClient)o);
        return (OkHttpClient)o;
    }
}
