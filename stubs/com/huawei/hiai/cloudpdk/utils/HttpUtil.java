// Stand-in for the cloud PDK's download client: plain OkHttp GETs, answered in the network-kit stand-in's types.
package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpUtil {
    private static final long TIMEOUT_SECONDS = 30;
    private static final HttpUtil INSTANCE = new HttpUtil();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();

    private HttpUtil() {
    }

    public static HttpUtil getInstance(Context context) {
        return INSTANCE;
    }

    /** True for a well-formed http or https URL. */
    public static boolean urlBasicValid(String url) {
        return !TextUtils.isEmpty(url) && HttpUrl.parse(url.trim()) != null;
    }

    /** The answer to a GET with the given headers; empty when the call fails. The caller closes it. */
    public Optional<Response<ResponseBody>> getResponse(String url, Map<String, String> headers) {
        if (!urlBasicValid(url)) {
            return Optional.empty();
        }
        Request.Builder builder = new Request.Builder().url(url.trim()).get();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        try {
            okhttp3.Response response = mClient.newCall(builder.build()).execute();
            okhttp3.ResponseBody body = response.body();
            return Optional.of(new Response<>(response.code(), response.message(),
                body == null ? null : new ResponseBody(body)));
        } catch (IOException | IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
