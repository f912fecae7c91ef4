package com.huawei.scanner.tts;

/**
 * One entry of the tts_engine_words asset: the word list it belongs to (type) and the word itself (value).
 */
public class TtsEngineWordBean {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
