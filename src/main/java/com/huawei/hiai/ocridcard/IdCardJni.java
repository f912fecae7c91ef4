package com.huawei.hiai.ocridcard;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * IdCardJni
 *
 */
public class IdCardJni {

    /**
     * init
     *
     * @param assetManager assetManager
     * @param s string
     * @param strings strings
     * @return int int
     */
    public static native int init(AssetManager assetManager, String s, String[] strings);

    /**
     * destory
     *
     * @return int
     */
    public static native int destory();

    /**
     * run
     *
     * @param bitmap bitmap
     * @param strings strings
     * @param floats floats
     * @return Object[]  Object[]
     */
    public static native Object[] run(Bitmap bitmap, String[][] strings, float[] floats);
}
