// Stand-in for the vendor services config: values from a local settings map fed by the app's JSON overlay.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AGConnectServicesConfig {
    private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();

    /** Flat settings: "client/app_id" style paths to values. */
    private final Map<String, String> settings = new ConcurrentHashMap<>();

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return INSTANCE;
    }

    /** Reads a JSON document from the stream and adds its leaves to the settings. */
    public void overlayWith(LazyInputStream lazyStream) {
        try (InputStream input = lazyStream == null ? null : lazyStream.open()) {
            if (input == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = input.read(buffer); n > 0; n = input.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            flatten("", new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            // An unreadable overlay leaves the settings as they were.
        }
    }

    private void flatten(String prefix, JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONObject) {
                flatten(prefix + key + "/", (JSONObject) value);
            } else if (value != null) {
                settings.put(prefix + key, String.valueOf(value));
            }
        }
    }

    /** Null when the setting is absent. */
    public String getString(String path) {
        return settings.get(path);
    }
}
