// Stand-in for the HiAI TTS prerecorded phrases: reads a JSON map from assets of text to an assets audio file.
package com.huawei.hiai.tts.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class PresetAudio {
    private static final String TAG = "PresetAudio";
    private static final Map<String, String> AUDIOS = new ConcurrentHashMap<>();

    private PresetAudio() {
    }

    /** Loads {"text": "assets/path"} pairs from the assets file; a missing file leaves the map empty. */
    public static void initPresetAudio(Context context, String fileName) {
        if (context == null || fileName == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    AUDIOS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "no preset audios in " + fileName);
        }
    }

    /** The preset audio file for this text, or null when there is none. */
    public static String checkPresetAudio(String text, Bundle params) {
        return text == null ? null : AUDIOS.get(text);
    }

    public static Optional<AssetFileDescriptor> getPresetAudioFd(Context context, String audioPath) {
        if (context == null || audioPath == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(context.getAssets().openFd(audioPath));
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
