// Stand-in for the HiAI TTS SSML reader: plain text is accepted as is, SSML markup is not supported.
package com.huawei.hiai.tts.conn;

public final class SsmlParse {
    private static final SsmlParse INSTANCE = new SsmlParse();
    private static final int OK = 0;
    private static final int ERROR_UNSUPPORTED = 10003;

    private SsmlParse() {
    }

    public static SsmlParse getInstance() {
        return INSTANCE;
    }

    /** 0 for plain text; an error code for text that starts with an SSML speak element. */
    public int parseSsmlSpeakText(String text) {
        return text != null && text.trim().startsWith("<speak") ? ERROR_UNSUPPORTED : OK;
    }
}
