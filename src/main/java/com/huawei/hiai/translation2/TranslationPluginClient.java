/*
 * Forwards translation, detection, TTS, audio and raw bundle requests to a plugin interface given
 * at construction, and passes one shared callback object with every call. The callback turns each
 * event the plugin reports into a message on the handler supplied by the base class. Remote
 * failures are only logged, never rethrown. After destroy clears the interface, forwarding calls
 * do nothing.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback;
import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;
import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.hiai.translation.ITranslationRequest;
import com.huawei.hiai.translation.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

public class TranslationPluginClient extends TranslationPluginClientBase {
    private static final String TAG = "TranslationPluginClient";
    /**
     * One callback instance is sent with every request so that all plugin events reach the same
     * handler. destroy nulls it.
     */
    private ITranslationPluginCallback mCallback = new TranslationPluginCallback();
    private ITranslationPluginInterface mTranslationPluginInterface;

    /**
     * Each method posts a message whose what code names the event: 0 text result, 1 voice result,
     * 2 detect, 3 support, 4 voice get, 5 init, 6 uninit, 7 TTS start, 8 TTS frame, 9 TTS end, 10
     * state, 11 bundle result. Integer payloads go in arg1 with arg2 set to 0; object payloads go
     * in obj.
     */
    private class TranslationPluginCallback extends ITranslationPluginCallback.Stub {
        private TranslationPluginCallback() {
        }

        public void onTextTranslationResult(ITranslationResponse response) {
            Log.d(TranslationPluginClient.TAG, "onTextTranslationResult");
            TranslationPluginClient.this.getHandler().obtainMessage(0, response).sendToTarget();
        }

        public void onVoiceTranslationResult(ITranslationResponse response) {
            Log.d(TranslationPluginClient.TAG, "onVoiceTranslationResult");
            TranslationPluginClient.this.getHandler().obtainMessage(1, response).sendToTarget();
        }

        public void onDetect(IDetectResponse result) {
            Log.d(TranslationPluginClient.TAG, "onDetect");
            TranslationPluginClient.this.getHandler().obtainMessage(2, result).sendToTarget();
        }

        public void onSupport(ISupportResponse result) {
            Log.d(TranslationPluginClient.TAG, "onSupport");
            TranslationPluginClient.this.getHandler().obtainMessage(3, result).sendToTarget();
        }

        public void onVoiceGet(ITTSResponse response) {
            Log.d(TranslationPluginClient.TAG, "onVoiceGet");
            TranslationPluginClient.this.getHandler().obtainMessage(4, response).sendToTarget();
        }

        /**
         * For example, onTTSStart(16000) posts what 7 with arg1 16000 and arg2 0.
         */
        public void onTTSStart(int sampleRate) {
            Log.d(TranslationPluginClient.TAG, "onTTSStart");
            TranslationPluginClient.this.getHandler().obtainMessage(7, sampleRate, 0).sendToTarget();
        }

        public void onTTSFrame(byte[] voice) {
            Log.d(TranslationPluginClient.TAG, "onTTSFrame");
            TranslationPluginClient.this.getHandler().obtainMessage(8, voice).sendToTarget();
        }

        public void onTTSEnd() {
            Log.d(TranslationPluginClient.TAG, "onTTSEnd");
            TranslationPluginClient.this.getHandler().obtainMessage(9).sendToTarget();
        }

        public void onTranslationState(int state) {
            Log.d(TranslationPluginClient.TAG, "onTranslationState");
            TranslationPluginClient.this.getHandler().obtainMessage(10, state, 0).sendToTarget();
        }

        public void onInit() {
            Log.d(TranslationPluginClient.TAG, "onInit");
            TranslationPluginClient.this.getHandler().obtainMessage(5).sendToTarget();
        }

        public void onUnInit(int code) {
            Log.d(TranslationPluginClient.TAG, "onUnInit");
            TranslationPluginClient.this.getHandler().obtainMessage(6, code, 0).sendToTarget();
        }

        public void onResult(Bundle result) {
            Log.d(TranslationPluginClient.TAG, "onResult.");
            TranslationPluginClient.this.getHandler().obtainMessage(11, result).sendToTarget();
        }
    }

    public TranslationPluginClient(ITranslationPluginInterface translationPluginInterface) {
        this.mTranslationPluginInterface = translationPluginInterface;
    }

    /**
     * Runs the base-class init and then registers the callback with the plugin. Without an
     * interface only the base part runs, and a RemoteException is logged, not rethrown.
     */
    public void init(InitCallback callback) {
        super.init(callback);
        Log.d(TAG, "init.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.init(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "init remote exception.");
            }
        }
    }

    /**
     * Clears both references, so every later forwarding method sees a null interface and does
     * nothing, and checkServerVersion returns false.
     */
    public void destroy() {
        super.destroy();
        this.mCallback = null;
        this.mTranslationPluginInterface = null;
    }

    public void support(int requestType) {
        Log.d(TAG, "support.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.support(requestType, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "support remote exception.");
            }
        }
    }

    /**
     * Runs the base-class cancel first, then asks the plugin to cancel that request type.
     */
    public void cancel(int requestType) {
        super.cancel(requestType);
        Log.d(TAG, "cancel.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.cancel(requestType, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "cancel remote exception.");
            }
        }
    }

    public void tts(ITTSRequest ttsRequest) {
        Log.d(TAG, "tts.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.tts(ttsRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "tts remote exception.");
            }
        }
    }

    public void detect(IDetectRequest detectRequest) {
        Log.d(TAG, "detect.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.detect(detectRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    /**
     * Text requests go straight to the plugin and do not cancel earlier work, unlike voice
     * requests.
     */
    public void translate(ITranslationRequest text) {
        Log.d(TAG, "translate ITranslationRequest.");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.translationText(text, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    /**
     * Runs the base translate, cancels any voice translation in progress with type 1
     * (VOICE_TRANSLATION_TYPE), and then passes the request to executeVoiceTranslation.
     */
    public void translate(VoiceTranslationRequest voiceTranslationRequest) {
        super.translate(voiceTranslationRequest);
        cancel(1);
        executeVoiceTranslation(voiceTranslationRequest);
    }

    public void startTranslation(String srcLanguage, String dstLanguage, boolean disablePunc) {
        Log.d(TAG, "startTranslation");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.startVoiceTranslation(srcLanguage, dstLanguage, disablePunc, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startTranslation remote exceptino.");
            }
        }
    }

    public void stopTranslation() {
        Log.d(TAG, "stopTranslation");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.stopTranslation(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTranslation remote exception.");
            }
        }
    }

    /**
     * A null chunk or one of at most 1280 bytes is forwarded to the plugin. A longer chunk is
     * never sent; instead it reports error 104 by calling the callback directly, which posts
     * message 1 like a voice result. For example, 1280 bytes go to the plugin, while 1281 bytes
     * produce the error.
     */
    public void writeAudio(byte[] wavData) {
        if (wavData == null || wavData.length <= 1280) {
            if (this.mTranslationPluginInterface != null) {
                try {
                    this.mTranslationPluginInterface.writeAudio(wavData, this.mCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "writeAudio remote exception.");
                }
            }
            return;
        }
        try {
            // After destroy, mCallback is null, so an oversized chunk is then dropped without any
            // report.
            if (this.mCallback != null) {
                this.mCallback.onVoiceTranslationResult(ITranslationResponse.createError(104));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "writeAudio onViocetranslationResult remote excepiton.");
        }
    }

    public void sendRequest(Bundle bundle) {
        Log.d(TAG, "sendRequest");
        if (this.mTranslationPluginInterface != null) {
            try {
                this.mTranslationPluginInterface.sendRequest(bundle, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "sendRequest remote exception.");
            }
        }
    }

    /**
     * Returns the plugin's answer, or false when there is no interface or the remote call fails.
     */
    public boolean checkServerVersion(int appVersionOnAITranslationAecVersionOffAiKit) {
        if (this.mTranslationPluginInterface != null) {
            try {
                return this.mTranslationPluginInterface.checkServerVersion(appVersionOnAITranslationAecVersionOffAiKit);
            } catch (RemoteException e) {
                Log.e(TAG, "checkServerVersion remote exception");
            }
        }
        return false;
    }
}
