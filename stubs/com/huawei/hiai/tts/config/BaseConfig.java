// Stand-in for the HiAI TTS debug settings: debug audio is not saved.
package com.huawei.hiai.tts.config;

public final class BaseConfig {
    private BaseConfig() {
    }

    public static boolean getIsSaveTtsDataInner() {
        return false;
    }
}
