// Stand-in for the HiAI TTS debug-audio files: kept under the app's files folder.
package com.huawei.hiai.tts.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public static String getPcmFileName(String utteranceId) {
        return utteranceId + ".pcm";
    }

    public static String getMp3FileName(String utteranceId) {
        return utteranceId + ".mp3";
    }

    /** Appends the data to folder/fileName under the app's files folder. */
    public static void saveAudioToFile(Context context, String folder, String fileName, byte[] data) {
        if (context == null || data == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), true)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "audio not saved: " + e.getMessage());
        }
    }

    public static void deleteFile(Context context, String folder, String fileName) {
        if (context == null) {
            return;
        }
        File file = new File(new File(context.getFilesDir(), folder), fileName);
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "audio not deleted: " + fileName);
        }
    }
}
