// Stand-in for the vendor local speech engine's error.
package com.huawei.tts.voicesynthesizer.tasks;

public class TtsException extends Exception {
    private final int errorCode;
    private final String tip;

    public TtsException(int errorCode, String tip) {
        super(tip);
        this.errorCode = errorCode;
        this.tip = tip;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTip() {
        return tip;
    }
}
