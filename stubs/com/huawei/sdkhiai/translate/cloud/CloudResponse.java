// Stand-in for the translation SDK's cloud answer parser: reads the JSON body into the response type; a failed call or an unreadable body gives error 103.
package com.huawei.sdkhiai.translate.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CloudResponse {
    private static final int ERROR = 103;

    private CloudResponse() {
    }

    public static TextTranslationResponse getTextTranslationResponse(TextTranslationRequest request,
        Response response) {
        TextTranslationResponse result = parse(response, TextTranslationResponse.class);
        if (result == null) {
            return new TextTranslationResponse(ERROR);
        }
        result.setRequest(request);
        return result;
    }

    public static TranslationResponse getTextTranslationResponse(TranslationRequest request, Response response) {
        TranslationResponse result = parse(response, TranslationResponse.class);
        if (result == null) {
            return TranslationResponse.createError(ERROR);
        }
        result.setRequest(request);
        return result;
    }

    public static DetectResponse getTextLanguageDetectResponse(DetectRequest request, Response response) {
        DetectResponse result = parse(response, DetectResponse.class);
        return result == null ? DetectResponse.createError(ERROR) : result;
    }

    public static ImageResponse getImageTranslationResponse(ImageRequest request, Response response) {
        ImageResponse result = parse(response, ImageResponse.class);
        return result == null ? new ImageResponse(ERROR) : result;
    }

    public static SupportResponse getLanguageSupport(Response response) {
        SupportResponse result = parse(response, SupportResponse.class);
        return result == null ? SupportResponse.createError(ERROR) : result;
    }

    /** The audio bytes of a successful answer; null otherwise. */
    public static byte[] getTTSResponse(TTSRequest request, Response response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }
        try {
            return response.body().bytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** The errorCode field of the answer; 103 when the call failed or the body has none. */
    public static int getDeleteErrorCode(Response response) {
        JsonObject body = parse(response, JsonObject.class);
        if (body == null || !body.has("errorCode")) {
            return ERROR;
        }
        try {
            return body.get("errorCode").getAsInt();
        } catch (RuntimeException e) {
            return ERROR;
        }
    }

    private static <T> T parse(Response response, Class<T> type) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(body.string(), type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
