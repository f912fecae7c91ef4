// Stand-in for the cloud PDK's unified access: POSTs to the host the GRS stand-in names plus the access path; there is no token service, so a new token is never obtained.
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressWarnings("rawtypes")
public class UnifiedAccessManager {
    private static final long TIMEOUT_SECONDS = 10;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();
    private volatile String mBaseUrl = "";

    public UnifiedAccessManager(Context context) {
        this.mContext = context;
    }

    /** Looks the base URL up for the service (serviceName) and key; empty when none is set. */
    public void setAccessUrl(String grsServiceKey, String serviceName) {
        String url = new GrsClient(mContext, new GrsBaseInfo()).synGetGrsUrl(serviceName, grsServiceKey);
        mBaseUrl = url == null ? "" : url.trim();
    }

    public Optional<Response> getAccessResponse(AccessInfo accessInfo, RequestBody body) throws IOException {
        return send(accessInfo, body, false);
    }

    public Optional<Response> getAccessResponseWithToken(AccessInfo accessInfo, RequestBody body) throws IOException {
        return send(accessInfo, body, true);
    }

    /** No token service: the request is sent again without a token. */
    public Optional<Response> getNewTokenAndAccess(AccessInfo accessInfo, RequestBody body) throws IOException {
        return send(accessInfo, body, false);
    }

    private Optional<Response> send(AccessInfo accessInfo, RequestBody body, boolean withToken) throws IOException {
        if (accessInfo == null || body == null || TextUtils.isEmpty(mBaseUrl)) {
            return Optional.empty();
        }
        String path = accessInfo.getUrl() == null ? "" : accessInfo.getUrl();
        String url = mBaseUrl.endsWith("/") && path.startsWith("/") ? mBaseUrl + path.substring(1) : mBaseUrl + path;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(body.toOkHttp());
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
        for (Map.Entry<String, String> header : accessInfo.toHeaders().entrySet()) {
            try {
                builder.addHeader(header.getKey(), header.getValue());
            } catch (IllegalArgumentException e) {
                // skipped
            }
        }
        if (withToken && !TextUtils.isEmpty(accessInfo.getToken())) {
            builder.addHeader("Authorization", "Bearer " + accessInfo.getToken());
        }
        okhttp3.Response response = mClient.newCall(builder.build()).execute();
        okhttp3.ResponseBody responseBody = response.body();
        return Optional.of(new Response<>(response.code(), response.message(),
            responseBody == null ? null : new ResponseBody(responseBody)));
    }
}
