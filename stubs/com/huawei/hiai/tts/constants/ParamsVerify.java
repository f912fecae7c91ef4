// Stand-in for the HiAI TTS parameter checks: 100 when an intent is given, else 101.
package com.huawei.hiai.tts.constants;

import android.content.Intent;

public final class ParamsVerify {
    private static final int OK = 100;
    private static final int ERROR_PARAMS = 101;

    private ParamsVerify() {
    }

    private static int check(Intent intent) {
        return intent == null ? ERROR_PARAMS : OK;
    }

    public static int verifyLocalInitParams(Intent intent) {
        return check(intent);
    }

    public static int verifyLocalSpeakParams(Intent intent, int speaker, String deviceCategory) {
        return check(intent);
    }

    public static int verifyCloudInitParams(Intent intent) {
        return check(intent);
    }

    public static int verifyCloudSpeakParams(Intent intent, int speaker, String deviceCategory) {
        return check(intent);
    }

    public static int verifyUpdateModelParams(Intent intent) {
        return check(intent);
    }

    public static int verifyInviteModelParams(Intent intent) {
        return check(intent);
    }

    public static int verifyCreateTaskParams(Intent intent) {
        return check(intent);
    }

    public static int verifyCommitTaskParams(Intent intent) {
        return check(intent);
    }

    public static int verifyCommitEnhanceTask(Intent intent) {
        return check(intent);
    }

    public static int verifyLoadModelParams(Intent intent) {
        return check(intent);
    }

    public static int verifyQueryModelParams(Intent intent) {
        return check(intent);
    }

    public static int verifyStartRecordDetect(Intent intent) {
        return check(intent);
    }
}
