// Stand-in for the HiAI TTS local engine holder: the on-device speech engine is absent, so creating it fails (-107) and synthesis reports an error.
package com.huawei.hiai.tts.impl;

import android.content.Context;
import android.content.Intent;

import com.huawei.tts.voicesynthesizer.tasks.TtsException;
import com.huawei.tts.voicesynthesizer.tasks.VoiceSynthesizer;

public class VoiceSynthesizerManager {
    private static final int ERROR_NO_ENGINE = -107;

    public int createVoiceSynthesizer(Context context, Intent intent) {
        return ERROR_NO_ENGINE;
    }

    public void synthesizeText(String text, Intent intent, VoiceSynthesizer.OutputAudioStream output) {
        if (output != null) {
            output.onError(new TtsException(ERROR_NO_ENGINE, "local speech engine not available"));
        }
    }

    public void stop(int delayMillis) {
    }

    public void release() {
    }
}
