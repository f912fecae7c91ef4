/*
 * Passes each translation engine call on to one plugin client held in a field. init creates that
 * client and destroy releases it. Every read and write of the field happens under one lock object,
 * so an init that replaces the client cannot overlap a call that is using it. With no client, the
 * void calls do nothing and checkServerVersion returns false. In the same case the int-returning
 * speech and text calls log a warning and return 101.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class PluginAITranslationEngineStub extends BaseAITranslationEngineStub {
    private static final String TAG = "PluginAITranslationEngineStub";

    /**
     * Guards mTranslationInterface; each delegating call stays inside this lock, so calls from
     * different threads run one at a time against the same client.
     */
    private final Object mLock = new Object();

    /**
     * Needed only by init, which refuses to build a client when this is null and otherwise uses it
     * and its package name to create the plugin interface.
     */
    private Context mContext;

    private String mKey;

    private String mLink;

    /**
     * Null before the first successful init and after destroy; each method tests it for null while
     * holding mLock before delegating.
     */
    private TranslationPluginClientBase mTranslationInterface;

    public PluginAITranslationEngineStub(Context context, String key) {
        // Same as the three-argument constructor with an empty link.
        this(context, key, "");
    }

    public PluginAITranslationEngineStub(Context context, String key, String link) {
        this.mContext = context;
        this.mKey = key;
        this.mLink = link;
    }

    /**
     * Copies the field under the lock but returns it after releasing the lock, so a concurrent
     * init or destroy may replace the client the caller then uses.
     */
    private TranslationPluginClientBase getTranslationInterface() {
        TranslationPluginClientBase translationPluginClientBase;
        synchronized (this.mLock) {
            translationPluginClientBase = this.mTranslationInterface;
        }
        return translationPluginClientBase;
    }

    @Override
    public void cancel(int type) {
        // The lock is held for the whole call, so destroy cannot release the client partway
        // through; with no client the cancel is dropped silently.
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.cancel(type);
            }
        }
    }

    @Override
    public boolean checkServerVersion(int version) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                return translationPluginClientBase.checkServerVersion(version);
            }
            // A missing client reads to the caller exactly like a failed version check.
            return false;
        }
    }

    @Override
    public void destroy() {
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                this.mTranslationInterface.destroy();
                // Clearing the field turns every later call into a no-op until init runs again; a
                // second destroy finds null and does nothing.
                this.mTranslationInterface = null;
                SDKNmtLog.info(TAG, "mTranslationInterface has been destroyed");
            }
        }
    }

    @Override
    public void detect(DetectRequest detectRequest) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.detect(detectRequest);
            }
        }
    }

    @Override
    public void init(InitCallback initCallback, Intent intent) {
        SDKNmtLog.info(TAG, "init");
        // A null intent returns before the callback is checked, so nothing is logged and the
        // callback is never invoked.
        if (intent == null) {
            return;
        }
        if (initCallback == null) {
            SDKNmtLog.err(TAG, "init error for callback is null.");
            return;
        }
        synchronized (this.mLock) {
            if (this.mContext == null) {
                SDKNmtLog.err(TAG, "init error for context is null.");
                return;
            }
            // Destroys the previous client before replacing it, so a repeated init does not drop a
            // live client without releasing it.
            if (this.mTranslationInterface != null) {
                this.mTranslationInterface.destroy();
            }
            // Always builds a TranslationPluginClientV2 and calls its init while still holding the
            // lock, so no other method can reach the new client before init has been called on it.
            this.mTranslationInterface = new TranslationPluginClientV2(new TranslationPluginInterface(this.mContext, this.mContext.getPackageName()));
            this.mTranslationInterface.init(initCallback, intent);
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.sendRequest(bundle);
            }
        }
    }

    /**
     * Like the other callback setters, this discards the callback when no client exists, so
     * callbacks must be set after init and set again after each re-init, since init creates a new
     * client object.
     */
    @Override // com.huawei.sdkhiai.translate2.BaseAITranslationEngineStub
    void setBitmapCallback(TranslationCallback<ImageResponse> translationCallback) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.setBitmapCallback(translationCallback);
            }
        }
    }

    @Override
    public void setDetectCallback(TranslationCallback<DetectResponse> translationCallback) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.setDetectCallback(translationCallback);
            }
        }
    }

    /**
     * Unlike the other setters, a missing client is logged as a warning here rather than ignored
     * silently.
     */
    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> speechTranslationCallback) {
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                this.mTranslationInterface.setSpeechTranslationCallback(speechTranslationCallback);
            } else {
                SDKNmtLog.warn(TAG, "setSpeechTranslationCallback fail.");
            }
        }
    }

    @Override
    public void setSupportCallback(TranslationCallback<SupportResponse> translationCallback) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.setSupportCallback(translationCallback);
            }
        }
    }

    @Override
    public void setTTSCallback(TranslationCallback<TTSResponse> translationCallback) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.setTTSCallback(translationCallback);
            }
        }
    }

    @Override
    public void setTextCallback(TranslationCallback<TextTranslationResponse> translationCallback) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.setTextCallback(translationCallback);
            }
        }
    }

    public int startSpeechTranslation(SpeechTranslationRequest speechTranslationRequest) {
        // A null request returns 120 without taking the lock, which keeps it distinct from the 101
        // returned when there is no client.
        if (speechTranslationRequest == null) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err, input request is null.");
            return 120;
        }
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                Bundle bundle = new Bundle();
                // The request is sent as a Bundle with request_type 1 and request_body holding the
                // Gson JSON of the request object.
                bundle.putInt("request_type", 1);
                bundle.putString("request_body", GsonUtil.getGson().toJson(speechTranslationRequest));
                return this.mTranslationInterface.startSpeechTranslation(bundle);
            }
        }
        // Reached only when the synchronized block finds no client; the warning and the 101 result
        // are produced after the lock is released.
        SDKNmtLog.warn(TAG, "startSpeechTranslation fail.");
        return 101;
    }

    @Override
    public void startTranslation(String source, String target, boolean enabled) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.startTranslation(source, target, enabled);
            }
        }
    }

    /**
     * Returns the client's own result code, or 101 when no client exists.
     */
    public int stopSpeechTranslation() {
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                return this.mTranslationInterface.stopSpeechTranslation();
            }
        }
        SDKNmtLog.warn(TAG, "stopSpeechTranslation fail.");
        return 101;
    }

    @Override
    public void stopTranslation() {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.stopTranslation();
            }
        }
    }

    @Override
    public void support(int type) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.support(type);
            }
        }
    }

    @Override
    public void translateBitmap(ImageRequest imageRequest) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.translateBitmap(imageRequest);
            }
        }
    }

    @Override
    public void tts(TTSRequest ttsRequest) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.tts(ttsRequest);
            }
        }
    }

    @Override
    public void writeAudio(byte[] audioData) {
        synchronized (this.mLock) {
            TranslationPluginClientBase translationPluginClientBase = this.mTranslationInterface;
            if (translationPluginClientBase != null) {
                translationPluginClientBase.writeAudio(audioData);
            }
        }
    }

    /**
     * Returns the client's result for the written speech data, or 101 with a warning when there is
     * no client.
     */
    public int writeSpeechData(byte[] speechData) {
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                return this.mTranslationInterface.writeSpeechData(speechData);
            }
        }
        SDKNmtLog.warn(TAG, "writeSpeechData fail.");
        return 101;
    }

    /**
     * Same pattern as writeSpeechData: the client's code, or 101 when init has not run or destroy
     * has cleared the client.
     */
    public int writeTextData(String text) {
        synchronized (this.mLock) {
            if (this.mTranslationInterface != null) {
                return this.mTranslationInterface.writeTextData(text);
            }
        }
        SDKNmtLog.warn(TAG, "writeTextData fail.");
        return 101;
    }
}
