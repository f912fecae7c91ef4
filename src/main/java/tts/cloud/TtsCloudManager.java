/*
 * Wraps a cloud text-to-speech implementation built from a Context and forwards init, speak, stop
 * and release calls to it. The constructor prepares shared settings and preset audio before
 * creating the implementation, and doInit2 passes along the listener given at construction.
 */
package tts.cloud;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiai.tts.audio.PresetAudio;
import com.huawei.hiai.tts.impl.HwAsCloudTtsImpl;
import com.huawei.hiai.tts.utils.AppUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.hiai.tts.utils.TtsSharedProperty;

import tts.listener.TtsCallbackListener;

public class TtsCloudManager {
    private static final String TAG = "TTSCloudManager";

    private final HwAsCloudTtsImpl mCloudTtsImpl;

    private final TtsCallbackListener mCallback;

    /**
     * Shared properties are initialised first, then preset audio is loaded from "audios.json", and
     * then the implementation is created with the same context.
     */
    public TtsCloudManager(Context context, TtsCallbackListener callback) {
        TtsSharedProperty.getInstance().doInit(context);

        TLog.i(TAG, "TTSCloudManager create tts sdk version: 14.1.7.210");
        mCallback = callback;
        PresetAudio.initPresetAudio(context, "audios.json");
        mCloudTtsImpl = new HwAsCloudTtsImpl(context);
    }

    public int doInit2(Intent intent) {
        TLog.i(TAG, "doInit tts sdk version: 14.1.7.210");

        if (mCloudTtsImpl == null) {
            return -1;
        }

        // The caller's intent gains the app's package name and version name as extras; a null
        // intent is passed on unchanged.
        if (intent != null) {
            intent.putExtra("appName", AppUtil.getAppPackageName());
            intent.putExtra("appVersion", AppUtil.getAppVersionName());
        }

        return mCloudTtsImpl.doInit(intent, mCallback);
    }

    public void doRelease() {
        TLog.i(TAG, "doRelease");
        if (mCloudTtsImpl != null) {
            mCloudTtsImpl.doRelease();
        }
    }

    /**
     * Returns the implementation's result, or -1 when there is no implementation object.
     */
    public int doSpeak(String packageName, Intent intent) {
        TLog.i(TAG, "doSpeak tts sdk version: 14.1.7.210");

        if (mCloudTtsImpl == null) {
            return -1;
        }
        return mCloudTtsImpl.doSpeak(packageName, intent);
    }

    public void doSpeakStop() {
        TLog.i(TAG, "doSpeakStop");
        if (mCloudTtsImpl != null) {
            mCloudTtsImpl.doSpeakStop();
        }
    }
}
