/*
 * Thin static front for PageDetectModule setup, teardown and status, taking the multi-clothes flag
 * from the OcrConfig held in Koin.
 */
package com.huawei.hitouch.ocrmodule;

import android.content.Context;

import com.huawei.pageparse.PageDetectModule;

import org.koin.java.KoinJavaComponent;

public class OcrInitHelper {

    private OcrInitHelper() {
    }

    /**
     * Init PageDetect with the multi clothes support from OcrConfig
     *
     * @param context the context used for initialization
     */
    public static void initPageDetect(Context context) {
        // Koin must already be started with an OcrConfig definition, or get throws.
        OcrConfig ocrConfig = KoinJavaComponent.get(OcrConfig.class);
        PageDetectModule.initPageDetect(context, ocrConfig.isMultiClothesSupport());
    }

    public static void initNetworkConnection() {
        PageDetectModule.initNetworkConnection();
    }

    public static void releasePageDetect() {
        PageDetectModule.release();
    }

    public static boolean isInitialized() {
        return PageDetectModule.isInitialized();
    }
}
