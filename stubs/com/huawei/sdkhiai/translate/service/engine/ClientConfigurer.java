// Stand-in for the translation SDK's hook that lets the delete engine prepare its OkHttpClient; returns the client it is given.
package com.huawei.sdkhiai.translate.service.engine;

import java.util.function.Function;

import okhttp3.OkHttpClient;

public final class ClientConfigurer implements Function<OkHttpClient, OkHttpClient> {
    private final DeleteUserDataEngine mEngine;

    public ClientConfigurer(DeleteUserDataEngine engine) {
        this.mEngine = engine;
    }

    @Override
    public OkHttpClient apply(OkHttpClient client) {
        return mEngine.configureClient(client);
    }
}
