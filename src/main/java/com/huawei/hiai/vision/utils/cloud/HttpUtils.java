package com.huawei.hiai.vision.utils.cloud;

import android.content.Context;

import com.huawei.hiai.vision.utils.ArTranslateLog;
import com.huawei.hiai.vision.utils.EnvironmentUtil;
import com.huawei.m.a.a.b.c;
import com.huawei.m.a.a.b.d;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * HttpUtils
 * Used to send data (HTTP-based communication) and receive data
 *
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    private static final long DEFAULT_TIME_OUT = 10;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sOkHttpClient;

    private HttpUtils() {
    }

    /**
     * build the shared OkHttpClient with the secure socket factory and trust manager
     */
    public static void resetOkHttpClient() {
        // On any caught exception only a log is written. sOkHttpClient keeps its previous value,
        // which is null if no build ever succeeded, and post then returns an empty string without
        // sending.
        try {
            Context appContext = EnvironmentUtil.getAppContext();
            c factory = c.a(appContext);
            d x509TrustManager = new d(appContext);
            // Connect, read and write each time out after 10 seconds, and OkHttp may retry after a
            // connection failure.
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(factory, x509TrustManager)
                    .hostnameVerifier(c.b)
                    .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        } catch (IOException e) {
            ArTranslateLog.error(TAG, "IOException!");
        } catch (NoSuchAlgorithmException e) {
            ArTranslateLog.error(TAG, "NoSuchAlgorithmException!");
        } catch (CertificateException e) {
            ArTranslateLog.error(TAG, "CertificateException!");
        } catch (KeyStoreException e) {
            ArTranslateLog.error(TAG, "KeyStoreException!");
        } catch (IllegalAccessException e) {
            ArTranslateLog.error(TAG, "IllegalAccessException!");
        } catch (KeyManagementException e) {
            ArTranslateLog.error(TAG, "KeyManagementException!");
        }
    }

    /**
     * send a post request
     *
     * @param url     api for cloud
     * @param content content of json
     * @return string result
     * @throws IOException Signals that an I/O exception of some sort has occurred
     */
    public static String post(String url, String content) throws IOException {
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Checked after the request is built, so a malformed url still throws from the builder
        // even when no client exists.
        if (sOkHttpClient == null) {
            return "";
        }
        // The HTTP status is not inspected; the body of any response is returned. string() reads
        // the whole body and closes it.
        ResponseBody responseBody = sOkHttpClient.newCall(request).execute().body();
        if (responseBody == null) {
            return "";
        }
        return responseBody.string();
    }

    /**
     * send a post request with header
     *
     * @param url     api for cloud
     * @param content content of json
     * @param headers headers for auth
     * @return string result
     * @throws IOException Signals that an I/O exception of some sort has occurred
     */
    public static String post(String url, String content, Map<String, String> headers) throws IOException {
        RequestBody body = RequestBody.create(JSON, content);
        Request.Builder builder = new Request.Builder().url(url);
        // A null map sends nothing and returns an empty string. An empty map sends the request
        // with no extra headers.
        if (headers == null) {
            ArTranslateLog.error(TAG, "headerMap is null");
            return "";
        }
        for (Map.Entry<String, String> tempEntry : headers.entrySet()) {
            // OkHttp rejects invalid header names or values. Each bad entry is skipped alone, and
            // the remaining headers are still sent.
            try {
                builder.addHeader(tempEntry.getKey(), tempEntry.getValue());
            } catch (IllegalArgumentException e) {
                ArTranslateLog.error(TAG, "HttpUtils post IllegalArgumentException.");
            }
        }
        Request request = builder.post(body).build();
        if (sOkHttpClient == null) {
            return "";
        }
        ResponseBody responseBody = sOkHttpClient.newCall(request).execute().body();
        if (responseBody == null) {
            return "";
        }
        return responseBody.string();
    }
}
