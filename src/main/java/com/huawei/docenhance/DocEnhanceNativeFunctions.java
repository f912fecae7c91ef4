/*
 * Declares native image-processing entry points from the HwDocEnhance library. Each takes a source
 * bitmap and a destination bitmap and returns nothing; the last also takes two ints.
 */
package com.huawei.docenhance;

import android.graphics.Bitmap;

public class DocEnhanceNativeFunctions {
    static {
        // Runs once at class initialization; if the library cannot be loaded, UnsatisfiedLinkError
        // is thrown there and the class is unusable.
        System.loadLibrary("HwDocEnhance");
    }

    public native void getExamBwBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getExamColorBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getIdCardBwBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getIdCardColorBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getBwBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getColorEnhanceBitmap(Bitmap srcBitmap, Bitmap dstBitmap);

    public native void getResizeFixedBitmap(Bitmap srcBitmap, Bitmap dstBitmap, int topX, int topY);
}
