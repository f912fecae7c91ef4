// Stand-in for the HiAI TTS SDK's engine interface; the calls only one engine kind has answer "not supported" by default.
package com.huawei.hiai.tts.sdk;

import android.content.Intent;

import com.huawei.hiai.pdk.interfaces.tts.InitParams;

import java.util.List;

public interface ITts {
    int NOT_SUPPORTED = 101;

    boolean checkServerVersion(int version);

    boolean doInit(InitParams initParams);

    boolean initOnAppStart();

    boolean setParams(InitParams initParams);

    boolean setLanguageType(String language);

    boolean setStreamType(int streamType);

    boolean setLogLevel(int logLevel, boolean isAsyncLog);

    void setIsSaveTtsData(boolean isSave);

    void doSpeak(String text, String engineInfo);

    void doSpeakLongText(String text, String engineInfo);

    void doSpeakOnlyPreDecode(String text, String engineInfo, int segType);

    void doOnlySynthesis(String text, String engineInfo);

    void doBatchSpeak(List<String> textList, String engineInfo);

    int prepare(Intent intent);

    void doSpeakStop();

    boolean isSpeaking();

    void doRelease();

    String getVersion();

    int getVersionCode();

    long getSupportMaxLength();

    boolean isEngineExist(String name);

    void downloadTargetEngine(String name);

    int deleteTargetEngine(Intent intent);

    default int doInitAS(Intent intent) {
        return NOT_SUPPORTED;
    }

    default int doSpeakAS(String text, Intent intent) {
        return NOT_SUPPORTED;
    }

    default int doInit(Intent intent) {
        return NOT_SUPPORTED;
    }

    default int doSpeak(String text, Intent intent) {
        return NOT_SUPPORTED;
    }

    default void doSpeakStop(Intent intent) {
    }

    default boolean isSpeaking(Intent intent) {
        return false;
    }

    default void doRelease(Intent intent) {
    }
}
