package com.huawei.hiai.translation;

import android.os.Bundle;

import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationResponse;

/**
 * An abstract class which describes all methods in a translation engine class.
 */
public abstract class BaseAITranslationEngineStub {
    /**
     * This method shall be called before engine API's referencing.
     *
     * @param initCallback Initialization callback function.
     */
    abstract void init(InitCallback initCallback);

    /**
     * This method is used to set text callback function
     * while calling BTTextTranslationEngine or BTVoiceTranslationEngine.
     *
     * @param callback Text callback function used by BT-STCL translation request.
     */
    abstract void setTextCallback(TranslationCallback<TxtTranslationResponse> callback);

    /**
     * This method is used to translate text.
     *
     * @param request Translation request.
     */
    abstract void translate(ITranslationRequest request);

    /**
     * This method is used to set voice callback function
     * while calling BTTextTranslationEngine or BTVoiceTranslationEngine.
     *
     * @param callback Text callback function used by BT-STCL voice request.
     */
    abstract void setVoiceCallback(VoiceCallback callback);

    /**
     * This method is used to translate audio file to text.
     *
     * @param request Voice translation request including audio file.
     */
    abstract void translate(VoiceTranslationRequest request);

    /**
     * This method is used to set detect callback function.
     *
     * @param callback Text callback by language detection request.
     */
    abstract void setDetectCallback(DetectCallback callback);

    /**
     * This method is used to detect sentence language.
     *
     * @param request Language detection request.
     */
    abstract void detect(IDetectRequest request);

    /**
     * This method is used to set TTS callback function
     *
     * @param callback Text callback function by TTS request.
     */
    abstract void setTTSCallback(TTSCallback callback);

    /**
     * This method is used to get audio stream from sentence.
     *
     * @param request TTS request.
     */
    abstract void tts(ITTSRequest request);

    /**
     * This method is used to set the support language callback function.
     *
     * @param callback SupportCallback object.
     */
    abstract void setSupportCallback(SupportCallback callback);

    /**
     * This method is used by the text translation query interface
     * to query the support languages.
     *
     * @param engine Engine type similar to: ENGINE_TEXT, ENGINE_VOICE
     */
    abstract void support(int engine);

    /**
     * This method is used to start voice translation.
     * you can get audio data from VoiceCallback method.
     *
     * @param source Language type of source voice.
     * @param target Language type to translate to.
     * @param audio  True voice data will be received via VoiceCallback, false voice
     *               data will not be received via VoiceCallback.
     */
    abstract void startTranslation(String source, String target, boolean audio);

    /**
     * This method is used to add audio to voice translation.
     *
     * @param audio Audio data to be translated.
     */
    abstract void writeAudio(byte[] audio);

    /**
     * This method is used to stop voice translation.
     */
    abstract void stopTranslation();

    /**
     * This method cancels the current request.
     *
     * @param engine Engine type similar to: ENGINE_TEXT, ENGINE_VOICE
     */
    abstract void cancel(int engine);

    /**
     * This method releases translation engine.
     */
    abstract void destroy();

    /**
     * This method query server version .
     */
    abstract boolean checkServerVersion(int versionCode);

    /**
     * This method sets the text callback function
     */
    abstract void setTextCallback(TextCallback callback);

    /**
     * This method sends a request bundle.
     */
    abstract void sendRequest(Bundle mapRequest);

    /**
     * This method sets delete callback function.
     *
     * @param callback Text callback function used by BT-STCL translation request.
     */
    abstract void setDeleteCallback(TranslationCallback<DeleteRespone> callback);
}
