// Stand-in for the HiAI TTS app helper.
package com.huawei.hiai.tts.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Binder;

import java.util.Optional;

public final class AppUtil {
    private static String sAppPackageName = "";
    private static String sAppVersionName = "";

    private AppUtil() {
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first output device the audio manager lists, if any. */
    public static Optional<AudioDeviceInfo> getAudioDeviceInfo(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            return Optional.empty();
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        return devices == null || devices.length == 0 ? Optional.empty() : Optional.of(devices[0]);
    }

    public static String getCallingPackageName() {
        return String.valueOf(Binder.getCallingUid());
    }

    public static String getAppPackageName() {
        return sAppPackageName;
    }

    public static String getAppVersionName() {
        return sAppVersionName;
    }
}
