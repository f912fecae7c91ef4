/*
 * Adapts the base client's request methods to a V2 plugin interface. Each method forwards its
 * arguments, together with one shared callback object, to the plugin, and logs and swallows any
 * RemoteException. The forwarding is skipped when the interface reference is null. Results come
 * back through the inner callback class, which turns each event into a message with a fixed code
 * on the base class's handler. The handler then delivers the results on its own thread. destroy
 * clears both references, so later forwarding calls never reach the plugin.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.hiai.translation.ITranslationRequest;
import com.huawei.hiai.translation.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

public class TranslationPluginClientV2 extends TranslationPluginClientBase {
    private static final String TAG = TranslationPluginClientV2.class.getSimpleName();

    /**
     * Binder proxy to the plugin, set once in the constructor and cleared by destroy; every method
     * checks it for null before use.
     */
    private ITranslationPluginInterfaceV2 mTranslationPluginInterface;

    /**
     * Created with the object, so every call made before init already hands the plugin a usable
     * callback; destroy sets it to null.
     */
    private ITranslationPluginCallbackV2 mCallback = new TranslationPluginCallback();

    /**
     * constructor
     * @param anInterface ITranslationPluginInterfaceV2
     */
    public TranslationPluginClientV2(ITranslationPluginInterfaceV2 anInterface) {
        mTranslationPluginInterface = anInterface;
    }

    @Override
    public void init(InitCallback callback) {
        // The base init runs first; then the plugin is initialised with the shared callback, and
        // its reply comes back as message 5 through onInit.
        super.init(callback);
        Log.d(TAG, "init.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.init(mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "init remote exception.");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both references are cleared together. Later forwarding calls find the interface null and
        // skip the plugin, and writeAudio's error path checks the callback for null.
        mCallback = null;
        mTranslationPluginInterface = null;
    }

    @Override
    public void support(int supportTypes) {
        Log.d(TAG, "support.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.support(supportTypes, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "support remote exception.");
            }
        }
    }

    @Override
    public void cancel(int cancelType) {
        // The base cancel runs before the plugin is told, so the client side is handled even if
        // the interface is null or the remote call fails.
        super.cancel(cancelType);
        Log.d(TAG, "cancel.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.cancel(cancelType, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "cancel remote exception.");
            }
        }
    }

    @Override
    public void tts(ITTSRequest ttsRequest) {
        Log.d(TAG, "tts.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.tts(ttsRequest, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "tts remote exception.");
            }
        }
    }

    @Override
    public void detect(IDetectRequest detectRequest) {
        Log.d(TAG, "detect.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.detect(detectRequest, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    @Override
    public void translate(ITranslationRequest translationRequest) {
        Log.d(TAG, "translate ITranslationRequest.");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.translationText(translationRequest, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    @Override
    public void translate(VoiceTranslationRequest request) {
        // Cancels with type 1 through this class's cancel, which also runs the base cancel, and
        // then hands the new request to the base class's executeVoiceTranslation.
        cancel(1);
        executeVoiceTranslation(request);
    }

    @Override
    public void startTranslation(String oriLanguage, String desLanguage, boolean isAllowSave) {
        Log.d(TAG, "startTranslation");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.startVoiceTranslation(oriLanguage, desLanguage, isAllowSave, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startTranslation remote exceptino.");
            }
        }
    }

    @Override
    public void stopTranslation() {
        Log.d(TAG, "stopTranslation");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.stopTranslation(mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTranslation remote exception.");
            }
        }
    }

    @Override
    public void writeAudio(byte[] buffer) {
        // Buffers longer than 1280 bytes are rejected locally: 1280 bytes passes and 1281 does
        // not. The rejection sends error 104 through the local callback as a voice result, so it
        // arrives on the handler as message 1 like a plugin result. A null buffer passes this
        // check and is forwarded to the plugin.
        if (buffer != null && buffer.length > 1280) {
            try {
                if (mCallback != null) {
                    mCallback.onVoiceTranslationResult(
                            ITranslationResponse.createError(104));
                }
            } catch (RemoteException e) {
                Log.e(TAG, "writeAudio onViocetranslationResult remote excepiton.");
            }

            return;
        }

        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.writeAudio(buffer, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "writeAudio remote exception.");
            }
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        Log.d(TAG, "sendRequest");
        if (mTranslationPluginInterface != null) {
            try {
                mTranslationPluginInterface.sendRequest(bundle, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "sendRequest remote exception.");
            }
        }
    }

    /**
     * about check service version
     *
     * @param baseVersion int
     * @return whether the server supports the given version
     */
    @Override
    public boolean checkServerVersion(int baseVersion) {
        // Returns false both after destroy and when the remote call fails, so a caller cannot tell
        // these cases from a server that reports false.
        if (mTranslationPluginInterface != null) {
            try {
                return mTranslationPluginInterface.checkServerVersion(baseVersion);
            } catch (RemoteException e) {
                Log.e(TAG, "checkServerVersion remote exception");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Binder stub whose methods may run on binder threads. Posting each event to the base handler
     * moves delivery onto that handler's thread. Message codes: 0 text result, 1 voice result, 2
     * detect, 3 support, 4 voice get, 5 init, 6 uninit, 7 to 9 TTS start, frame and end, 10 state,
     * 11 bundle result.
     */
    private class TranslationPluginCallback extends ITranslationPluginCallbackV2.Stub {

        @Override
        public void onTextTranslationResult(ITranslationResponse response) {
            Log.d(TAG, "onTextTranslationResult");
            // Object payloads travel in Message.obj; the handler must cast obj to the type
            // matching the message code.
            getHandler().obtainMessage(0, response).sendToTarget();
        }

        @Override
        public void onVoiceTranslationResult(ITranslationResponse response) {
            Log.d(TAG, "onVoiceTranslationResult");
            getHandler().obtainMessage(1, response).sendToTarget();
        }

        @Override
        public void onDetect(IDetectResponse response) {
            Log.d(TAG, "onDetect");
            getHandler().obtainMessage(2, response).sendToTarget();
        }

        @Override
        public void onSupport(ISupportResponse response) {
            Log.d(TAG, "onSupport");
            getHandler().obtainMessage(3, response).sendToTarget();
        }

        @Override
        public void onVoiceGet(ITTSResponse response) {
            Log.d(TAG, "onVoiceGet");
            getHandler().obtainMessage(4, response).sendToTarget();
        }

        @Override
        public void onTTSStart(int audioTrackHashCode) {
            Log.d(TAG, "onTTSStart");
            // Integer payloads travel in arg1 with arg2 fixed at 0, as in messages 6 and 10.
            getHandler().obtainMessage(7, audioTrackHashCode, 0).sendToTarget();
        }

        @Override
        public void onTTSFrame(byte[] buffer) {
            Log.d(TAG, "onTTSFrame");
            // The frame array is posted as is, so it must not be reused before the handler has
            // consumed the message.
            getHandler().obtainMessage(8, buffer).sendToTarget();
        }

        @Override
        public void onTTSEnd() {
            Log.d(TAG, "onTTSEnd");
            // Messages 5 and 9 carry no payload; only the code signals the event.
            getHandler().obtainMessage(9).sendToTarget();
        }

        @Override
        public void onTranslationState(int state) {
            Log.d(TAG, "onTranslationState");
            getHandler().obtainMessage(10, state, 0).sendToTarget();
        }

        @Override
        public void onInit() {
            Log.d(TAG, "onInit");
            getHandler().obtainMessage(5).sendToTarget();
        }

        @Override
        public void onUnInit(int retCode) {
            Log.d(TAG, "onUnInit");
            getHandler().obtainMessage(6, retCode, 0).sendToTarget();
        }

        @Override
        public void onResult(Bundle data) {
            Log.d(TAG, "onResult.");
            // The Bundle from the plugin's reply to sendRequest is posted unchanged as message 11.
            getHandler().obtainMessage(11, data).sendToTarget();
        }

    }

}
