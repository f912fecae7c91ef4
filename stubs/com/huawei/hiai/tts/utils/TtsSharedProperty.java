// Stand-in for the HiAI TTS shared settings: holds the cloud TTS url once initialised.
package com.huawei.hiai.tts.utils;

import android.content.Context;

public final class TtsSharedProperty {
    private static final TtsSharedProperty INSTANCE = new TtsSharedProperty();

    private Context context;
    private String url = "";

    private TtsSharedProperty() {
    }

    public static TtsSharedProperty getInstance() {
        return INSTANCE;
    }

    public void doInit(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
