/*
 * Fetches, synchronously on the caller's thread, the languages the cloud service supports for a
 * given model type. One lazily created instance owns a single OkHttpClient shared by all callers.
 * getSupportLanguage validates its inputs and builds the URL and token, then executeCall runs the
 * request and CloudResponse parses the reply. Each failure along the way is returned as an error
 * SupportResponse instead of being thrown.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.IOException;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * language support engine class.
 */
@Instrumented
public class LanguageSupportEngine {
    private static final String TAG = "LanguageSupportEngine";

    private static final String TYPE_SUPPORT = "support";

    private OkHttpClient mOkHttpClient;

    private LanguageSupportEngine() {
        // If no client can be created, this stays null for the instance's whole life and every
        // query returns 103.
        mOkHttpClient = HttpClient.createOkHttpClient().orElse(null);
    }

    /**
     * get LanguageSupportEngine instance.
     *
     * @return language support engine
     */
    public static LanguageSupportEngine getInstance() {
        return Instance.languageSupportEngine;
    }

    /**
     * Initializing this holder class builds the instance on the first getInstance call, and class
     * initialization runs only once even when several threads call getInstance together, without
     * explicit locking.
     */
    private static class Instance {
        static LanguageSupportEngine languageSupportEngine = new LanguageSupportEngine();
    }

    /**
     * get support language by http request.
     *
     * @param modelName      modelName
     * @param packageName    package name
     * @param authentication authentication
     * @return Response
     */
    public SupportResponse getSupportLanguage(String modelName, String packageName,
                                              Authentication authentication) {
        // Only these five model names are accepted. The checks run in this order and the first
        // failure wins, so a bad name returns 103 even when the URL is also missing, which alone
        // would give 115.
        if (!TextUtils.equals(modelName, "TEXT")
                && !TextUtils.equals(modelName, "TTS")
                && !TextUtils.equals(modelName, "RealTimeVoice")
                && !TextUtils.equals(modelName, "VOICE")
                && !TextUtils.equals(modelName, "IMAGE")) {
            SDKNmtLog.err(TAG, "getSupportLanguage Illegal type." + modelName);
            return SupportResponse.createError(103);
        }
        if (authentication == null) {
            SDKNmtLog.err(TAG, "getSupportLanguage authentication is null.");
            return SupportResponse.createError(103);
        }
        if (TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "getSupportLanguage packageName is null.");
            return SupportResponse.createError(103);
        }
        String asUrl = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(asUrl) || TextUtils.isEmpty(asUrl.trim())) {
            SDKNmtLog.warn(TAG, "getSupportLanguage url is null");
            return SupportResponse.createError(115);
        }
        // No separator is added, so a base ending in a slash gives base/support.
        String url = asUrl + TYPE_SUPPORT;
        String token = authentication.getAccessTokenByVendor("hi_voice", packageName);
        SDKNmtLog.debug(TAG, "getSupportLanguage url: " + url);
        Optional<Request> optionalRequest = CloudRequest
                .getLanguageSupportRequest(modelName, packageName, url, token);
        // An empty request Optional, an IOException, a null response or a null parse result each
        // end as error 103.
        if (mOkHttpClient != null) {
            return optionalRequest.flatMap(this::executeCall)
                .map(CloudResponse::getLanguageSupport).orElseGet(() -> SupportResponse.createError(103));
        } else {
            SDKNmtLog.err(TAG, "getSupportLanguage err.");
            return SupportResponse.createError(103);
        }

    }

    private Optional<Response> executeCall(Request request) {
        try {
            // The field is declared as OkHttpClient, so whenever it is non-null the instrumented
            // branch is taken.
            Call call = !(mOkHttpClient instanceof OkHttpClient)
                ? mOkHttpClient.newCall(request) : OkHttp3Instrumentation.newCall(mOkHttpClient, request);
            // Blocks the calling thread until the reply arrives or the call fails.
            Response response = call.execute();
            return Optional.ofNullable(response);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "getSupportLanguage IOException.");
        } 
        return Optional.empty();
    }
}
