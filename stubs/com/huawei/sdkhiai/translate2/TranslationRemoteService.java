// Stand-in for the translation SDK's app-side text translation service: hands on to the in-process plugin engine stub.
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.utils.GsonUtil;

public class TranslationRemoteService {
    private static final int REQUEST_TYPE_TEXT = 0;

    private final PluginAITranslationEngineStub mEngineStub;

    public TranslationRemoteService(Context context) {
        this.mEngineStub = new PluginAITranslationEngineStub(context, context.getPackageName());
    }

    public void init(InitCallback callback, Intent intent) {
        mEngineStub.init(callback, intent);
    }

    /** Takes effect only after init: the engine stub drops callbacks set before. */
    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        mEngineStub.setTextCallback(callback);
    }

    public void translation(TextTranslationRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request can't be null");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", REQUEST_TYPE_TEXT);
        bundle.putString("request_body", GsonUtil.getGson().toJson(request));
        mEngineStub.sendRequest(bundle);
    }

    public void destroy() {
        mEngineStub.destroy();
    }
}
