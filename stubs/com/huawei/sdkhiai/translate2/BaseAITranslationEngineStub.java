// Stand-in for the translation SDK's engine-stub base: the calls an engine stub answers.
package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

public abstract class BaseAITranslationEngineStub {
    public abstract void init(InitCallback initCallback, Intent intent);

    public abstract void setTextCallback(TranslationCallback<TextTranslationResponse> callback);

    public abstract void setDetectCallback(TranslationCallback<DetectResponse> callback);

    public abstract void setSupportCallback(TranslationCallback<SupportResponse> callback);

    public abstract void setTTSCallback(TranslationCallback<TTSResponse> callback);

    abstract void setBitmapCallback(TranslationCallback<ImageResponse> callback);

    public abstract void sendRequest(Bundle bundle);

    public abstract void detect(DetectRequest request);

    public abstract void tts(TTSRequest request);

    public abstract void translateBitmap(ImageRequest request);

    public abstract void support(int type);

    public abstract void startTranslation(String source, String target, boolean isNeedAudio);

    public abstract void writeAudio(byte[] audio);

    public abstract void stopTranslation();

    public abstract void cancel(int type);

    public abstract boolean checkServerVersion(int version);

    public abstract void destroy();
}
