/*
 * Typed keys for camera and mode parameters, each with a name and an integer category; the three
 * camera keys use category 1 and the three mode keys category 2. A static table also maps mode
 * names to drawable resource ids.
 */
package com.huawei.scanner.model.api;

import android.graphics.SurfaceTexture;

import com.alibaba.baichuan.android.R;

import java.util.HashMap;
import java.util.Map;

public class ParameterKey<T> {
    public static final ParameterKey<String> CAMERA_FLASH = new ParameterKey(1, "flash-mode", String.class);
    public static final ParameterKey<String> CAMERA_FOCUS = new ParameterKey(1, "camera.focus", String.class);
    public static final ParameterKey<SurfaceTexture> CAMERA_SURFACE_TEXTURE = new ParameterKey(1, "camera.surfaceTexture", SurfaceTexture.class);
    public static final ParameterKey<String> MODE_ORIGIN_LANGUAGE = new ParameterKey(2, "mode.originLanguage", String.class);
    public static final ParameterKey<String> MODE_SWITCH_MODE = new ParameterKey(2, "mode.switchMode", String.class);
    public static final ParameterKey<String> MODE_TARGET_LANGUAGE = new ParameterKey(2, "mode.targetLanguage", String.class);
    /**
     * Filled once in the static block below; sweep_test and translator map to the same drawable.
     * The map is public and can be changed by any caller.
     */
    public static Map<String, Integer> modeMap = new HashMap();
    private int mCategory;
    private String mName;

    static {
        modeMap.put("qr_code", Integer.valueOf(R.drawable.qrcode_dr));
        modeMap.put("sweep_test", Integer.valueOf(R.drawable.translator_dr));
        modeMap.put("translator", Integer.valueOf(R.drawable.translator_dr));
        modeMap.put("shopping", Integer.valueOf(R.drawable.shopping_dr));
    }

    /**
     * Package-private, so new keys can only be made inside this package.
     */
    ParameterKey(int category, String name, Class<T> cls) {
        this.mCategory = category;
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public int getCategory() {
        return this.mCategory;
    }
}
