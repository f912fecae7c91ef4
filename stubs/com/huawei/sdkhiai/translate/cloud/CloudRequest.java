// Stand-in for the translation SDK's cloud request builder: a JSON POST of the request to the given URL with the bearer token; nothing without a URL.
package com.huawei.sdkhiai.translate.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class CloudRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private CloudRequest() {
    }

    public static Optional<Request> getTextRequest(TextTranslationRequest request, String packageName, String url,
        String token) {
        return build(GsonUtil.getGson().toJson(request), packageName, url, token);
    }

    public static Optional<Request> getTextRequest(TranslationRequest request, String packageName, String url,
        String token) {
        return build(GsonUtil.getGson().toJson(request), packageName, url, token);
    }

    public static Optional<Request> getTextLanguageDetectRequest(DetectRequest request, String packageName,
        String url, String token) {
        return build(GsonUtil.getGson().toJson(request), packageName, url, token);
    }

    public static Optional<Request> getTTSRequest(TTSRequest request, String packageName, String url, String token) {
        return build(GsonUtil.getGson().toJson(request), packageName, url, token);
    }

    public static Optional<Request> getBitmapRequest(ImageRequest request, String packageName, String url,
        String token) {
        return build(GsonUtil.getGson().toJson(request), packageName, url, token);
    }

    public static Optional<Request> getLanguageSupportRequest(String modelName, String packageName, String url,
        String token) {
        JsonObject body = new JsonObject();
        body.addProperty("model", modelName);
        return build(body.toString(), packageName, url, token);
    }

    public static Optional<Request> getDeleteRequest(String uuid, String packageName, String url, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", uuid);
        body.addProperty("packageName", packageName);
        return build(body.toString(), packageName, url, token);
    }

    private static Optional<Request> build(String json, String packageName, String url, String token) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return Optional.empty();
        }
        try {
            Request.Builder builder = new Request.Builder().url(url.trim()).post(RequestBody.create(json, JSON));
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("Authorization", "Bearer " + token);
            }
            if (!TextUtils.isEmpty(packageName)) {
                builder.addHeader("x-package-name", packageName);
            }
            return Optional.of(builder.build());
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
