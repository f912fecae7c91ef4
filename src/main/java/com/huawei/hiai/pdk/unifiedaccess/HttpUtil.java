/*
 * Wraps one shared OkHttp client for blocking GET and multipart JSON POST calls. getInstance
 * builds the client once under a class lock, with a custom TLS setup, short timeouts of 500 ms to
 * connect and 2 s to read and write, retries on connection failure, a pool of up to 5 idle
 * connections kept for 5 seconds, and a network event listener. get and post route each request
 * and call through the instrumentation wrappers and return the raw Response, which the caller must
 * close. JSON payloads travel as a single form part named json inside a multipart body with a
 * fixed boundary.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.hiai.cloudpdk.unifiedaccess.NetworkMeterEventListener;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.secure.android.common.d.e_2;
import com.huawei.secure.android.common.d.g_2;
import com.huawei.secure.android.common.d.h_2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络相关的工具类
 */
@Instrumented
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final long DEFAULT_TIME_OUT = 2000; // read timeout
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500;
    private static final long DEFAULT_WRITE_TIME_OUT = 2000;
    private static final int MAX_CONNECTIONPOOL_NUM = 5;
    private static final int ALIVE_TIME = 5;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile HttpUtil instance = null;

    /**
     * OkHttpClient单例
     */
    private static OkHttpClient sOkHttpClient = null;

    /**
     * Sets the static client as a side effect; if one of the caught exceptions is thrown it is
     * only logged, sOkHttpClient stays null, and the next getInstance call builds again.
     */
    private HttpUtil(Context context) {
        try {
            // The two objects built from the context are handed to the builder as socket factory
            // and trust manager, and e_2.i as hostname verifier.
            e_2 sslSocketFactory = e_2.b(context);
            h_2 trustManager = g_2.a(context);

            // The timeouts are in milliseconds, while the pool keep-alive ALIVE_TIME is in
            // seconds.
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(e_2.i)
                    .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS))
                    .eventListener(new NetworkMeterEventListener())
                    .build();
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException!");
        } catch (CertificateException e) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException e) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException e) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException e) {
            HiAILog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * multi部分传入json内容，其余为空，封装成MultipartBody
     *
     * @param providerParams 发往云侧的json串
     * @return Optional<RequestBody> 组装好的请求体
     */
    public static Optional<RequestBody> buildMultiBodyWithJsonPart(String providerParams) {
        HiAILog.i(TAG, "buildMultiBodyWithJsonPart");
        // Only null is rejected; an empty string is still wrapped as a json part.
        if (providerParams == null) {
            HiAILog.e(TAG, "json null");
            return Optional.empty();
        }
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                providerParams);
        // The FORM type makes the body multipart/form-data; post(String, String, Map) builds the
        // same part layout inline.
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MultipartBody.FORM);
        multiBuilder.addPart(Headers.of("Content-Disposition", "form-data;"
                + " name=\"json\""), jsonBody);
        return Optional.ofNullable(multiBuilder.build());
    }

    /**
     * HttpUtil单例模式(双重锁)
     *
     * @param context: context
     * @return HttpUtil实例
     */
    public static HttpUtil getInstance(Context context) {
        // The first check skips locking once the instance and its client exist; the second stops
        // two threads from both constructing it.
        if (null == instance || null == sOkHttpClient) {
            synchronized (HttpUtil.class) {
                // Also checking the client means that after a failed construction a new instance
                // replaces the old one.
                if (null == instance || null == sOkHttpClient) {
                    instance = new HttpUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * get请求
     *
     * @param url get地址
     * @return Response
     * @throws IOException 请求失败异常
     */
    public Response get(String url) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request request = OkHttp3Instrumentation.build(new Request.Builder()
                .url(url)
                .get());

        Call call = sOkHttpClient instanceof OkHttpClient
                ? OkHttp3Instrumentation.newCall(sOkHttpClient, request)
                : sOkHttpClient.newCall(request);
        // Blocks the current thread until the response arrives or a timeout throws IOException, so
        // on Android it must not run on the main thread.
        Response response = call.execute();
        return response;
    }

    /**
     * post 请求
     *
     * @param url 请求的url地址
     * @param providerParams 发往云侧的json串
     * @param header 请求头header参数
     * @return Response
     * @throws IOException 请求失败异常
     */
    public Response post(String url, String providerParams, Map<String, String> header) throws IOException {
        // Builds the same json form part as buildMultiBodyWithJsonPart and hands it to the body
        // overload, so header handling and execution are shared.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                providerParams);
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MultipartBody.FORM);
        multiBuilder.addPart(Headers.of("Content-Disposition", "form-data;"
                + " name=\"json\""), jsonBody);
        MultipartBody body = multiBuilder.build();
        Response response = post(url, body, header);
        return response;
    }

    /**
     * post 请求
     *
     * @param url 请求的url地址
     * @param body 请求体
     * @param headerMap 请求头header参数
     * @return Response
     * @throws IOException 请求失败异常
     */
    public Response post(String url, RequestBody body, Map<String, String> headerMap) throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // headerMap must be non-null. Each entry goes through addHeader; an entry OkHttp rejects,
        // such as a value holding a newline, is logged and skipped, and the other headers are
        // still sent.
        Iterator<Map.Entry<String, String>> header = headerMap.entrySet().iterator();
        while (header.hasNext()) {
            Map.Entry<String, String> nextHeader = header.next();
            try {
                requestBuilder.addHeader(nextHeader.getKey(), nextHeader.getValue());
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }
        Request request = OkHttp3Instrumentation.build(requestBuilder.post(body));
        Call call = sOkHttpClient instanceof OkHttpClient
                ? OkHttp3Instrumentation.newCall(sOkHttpClient, request)
                : sOkHttpClient.newCall(request);
        // A non-2xx status still comes back as a Response; only transport failures and timeouts
        // throw IOException.
        Response response = call.execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
