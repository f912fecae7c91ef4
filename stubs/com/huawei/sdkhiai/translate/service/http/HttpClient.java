// Stand-in for the translation SDK's HTTP client factory: a plain OkHttpClient.
package com.huawei.sdkhiai.translate.service.http;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClient {
    private static final long TIMEOUT_SECONDS = 10;

    private HttpClient() {
    }

    public static Optional<OkHttpClient> createOkHttpClient() {
        return Optional.of(new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build());
    }
}
