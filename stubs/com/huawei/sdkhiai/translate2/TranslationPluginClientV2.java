// Stand-in for the translation SDK's plugin client: forwards each call to the in-process TranslationPluginInterface and hands its answers to the callbacks set.
package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class TranslationPluginClientV2 extends TranslationPluginClientBase {
    private static final String TAG = "TranslationPluginClientV2";
    private static final int ERROR_REMOTE = 103;
    private static final int REQUEST_TYPE_TEXT = 0;
    private static final int REQUEST_TYPE_SPEECH = 1;

    private final TranslationPluginInterface mPlugin;
    private final ITranslationPluginCallbackV2 mCallback = new PluginCallback();

    private volatile InitCallback mInitCallback;
    private volatile TranslationCallback<TextTranslationResponse> mTextCallback;
    private volatile TranslationCallback<DetectResponse> mDetectCallback;
    private volatile TranslationCallback<SupportResponse> mSupportCallback;
    private volatile TranslationCallback<TTSResponse> mTtsCallback;
    private volatile TranslationCallback<ImageResponse> mBitmapCallback;
    private volatile SpeechTranslationCallback<SpeechTranslationResponse> mSpeechCallback;

    public TranslationPluginClientV2(TranslationPluginInterface plugin) {
        this.mPlugin = plugin;
    }

    @Override
    public void init(InitCallback initCallback, Intent intent) {
        mInitCallback = initCallback;
        mPlugin.init(mCallback, intent);
    }

    @Override
    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        mTextCallback = callback;
    }

    @Override
    public void setDetectCallback(TranslationCallback<DetectResponse> callback) {
        mDetectCallback = callback;
    }

    @Override
    public void setSupportCallback(TranslationCallback<SupportResponse> callback) {
        mSupportCallback = callback;
    }

    @Override
    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        mTtsCallback = callback;
    }

    @Override
    public void setBitmapCallback(TranslationCallback<ImageResponse> callback) {
        mBitmapCallback = callback;
    }

    @Override
    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        mSpeechCallback = callback;
    }

    @Override
    public void sendRequest(Bundle bundle) {
        try {
            mPlugin.sendRequest(bundle, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "sendRequest failed");
        }
    }

    @Override
    public void detect(DetectRequest request) {
        try {
            mPlugin.detect(request, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "detect failed");
        }
    }

    @Override
    public void tts(TTSRequest request) {
        try {
            mPlugin.tts(request, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "tts failed");
        }
    }

    @Override
    public void translateBitmap(ImageRequest request) {
        try {
            mPlugin.translateBitmap(mCallback, request);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "translateBitmap failed");
        }
    }

    @Override
    public void support(int type) {
        try {
            mPlugin.support(type, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "support failed");
        }
    }

    @Override
    public void startTranslation(String source, String target, boolean isNeedAudio) {
        try {
            mPlugin.startVoiceTranslation(source, target, isNeedAudio, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "startTranslation failed");
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        try {
            mPlugin.writeAudio(audio, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "writeAudio failed");
        }
    }

    @Override
    public void stopTranslation() {
        try {
            mPlugin.stopTranslation(mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "stopTranslation failed");
        }
    }

    @Override
    public int startSpeechTranslation(Bundle params) {
        try {
            return mPlugin.startSpeechTranslation(params, mCallback);
        } catch (RemoteException e) {
            return ERROR_REMOTE;
        }
    }

    @Override
    public int stopSpeechTranslation() {
        try {
            return mPlugin.stopSpeechTranslation(mCallback);
        } catch (RemoteException e) {
            return ERROR_REMOTE;
        }
    }

    @Override
    public int writeSpeechData(byte[] data) {
        try {
            return mPlugin.writeSpeechData(data, mCallback);
        } catch (RemoteException e) {
            return ERROR_REMOTE;
        }
    }

    @Override
    public int writeTextData(String text) {
        try {
            return mPlugin.writeTextData(text, mCallback);
        } catch (RemoteException e) {
            return ERROR_REMOTE;
        }
    }

    @Override
    public void cancel(int type) {
        mPlugin.cancel(type);
    }

    /** The in-process plugin has no version to compare against. */
    @Override
    public boolean checkServerVersion(int version) {
        return false;
    }

    @Override
    public void destroy() {
        mPlugin.destroy();
        mInitCallback = null;
        mTextCallback = null;
        mDetectCallback = null;
        mSupportCallback = null;
        mTtsCallback = null;
        mBitmapCallback = null;
        mSpeechCallback = null;
    }

    private static <T> T fromBody(Bundle bundle, Class<T> type) {
        String body = bundle == null ? null : bundle.getString("request_body");
        if (body == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(body, type);
        } catch (JsonParseException e) {
            SDKNmtLog.err(TAG, "unreadable result body");
            return null;
        }
    }

    private final class PluginCallback extends ITranslationPluginCallbackV2.Stub {
        @Override
        public void onInit() {
            InitCallback callback = mInitCallback;
            if (callback != null) {
                callback.onInit();
            }
        }

        @Override
        public void onUnInit(int errorCode) {
            InitCallback callback = mInitCallback;
            if (callback != null) {
                callback.onUnInit(errorCode);
            }
        }

        @Override
        public void onTextTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "no callback takes the old-style text result");
        }

        @Override
        public void onVoiceTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "no callback takes the old-style voice result");
        }

        @Override
        public void onResult(Bundle response) {
            TranslationCallback<TextTranslationResponse> callback = mTextCallback;
            if (callback == null || response == null || response.getInt("request_type", -1) != REQUEST_TYPE_TEXT) {
                return;
            }
            TextTranslationResponse result = fromBody(response, TextTranslationResponse.class);
            if (result != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onBitmapTranslationResult(ImageResponse response) {
            TranslationCallback<ImageResponse> callback = mBitmapCallback;
            if (callback != null) {
                callback.onResult(response);
            }
        }

        @Override
        public void onDetect(DetectResponse response) {
            TranslationCallback<DetectResponse> callback = mDetectCallback;
            if (callback != null) {
                callback.onResult(response);
            }
        }

        @Override
        public void onSupport(SupportResponse response) {
            TranslationCallback<SupportResponse> callback = mSupportCallback;
            if (callback != null) {
                callback.onResult(response);
            }
        }

        @Override
        public void onVoiceGet(TTSResponse response) {
            TranslationCallback<TTSResponse> callback = mTtsCallback;
            if (callback != null) {
                callback.onResult(response);
            }
        }

        @Override
        public void onSpeechTranslationTxtResult(Bundle result) {
            SpeechTranslationCallback<SpeechTranslationResponse> callback = mSpeechCallback;
            if (callback == null || result == null || result.getInt("request_type", -1) != REQUEST_TYPE_SPEECH) {
                return;
            }
            SpeechTranslationResponse response = fromBody(result, SpeechTranslationResponse.class);
            if (response != null) {
                callback.onResult(response);
            }
        }

        @Override
        public void onSpeechTranslationState(int state) {
        }

        @Override
        public void onSpeechTranslationAudioResult(byte[] audio, int index) {
        }

        @Override
        public void onTTSStart(int index) {
        }

        @Override
        public void onTTSEnd() {
        }
    }
}
