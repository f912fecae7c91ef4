// Stand-in for the cloud PDK's request sender: a JSON POST through OkHttp; null when the call fails.
package com.huawei.hiai.cloudpdk.cloudstrategy;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CloudStrategyManager {
    private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long TIMEOUT_SECONDS = 10;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();

    private CloudStrategyManager() {
    }

    public static CloudStrategyManager getInstance() {
        return INSTANCE;
    }

    public String post(Context context, String url, String requestBody) {
        if (TextUtils.isEmpty(url) || requestBody == null) {
            return null;
        }
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(requestBody, JSON)).build();
            try (Response response = mClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                return response.isSuccessful() && body != null ? body.string() : null;
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
