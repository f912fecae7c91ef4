package tts.listener;

import com.huawei.hiai.tts.interfaces.ITtsCallback;

/**
 * Callback listener related to interface TTS
 */
public interface TtsCallbackListener extends ITtsCallback {
}
