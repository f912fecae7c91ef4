/*
 * Declares a log tag and a nested enum that sorts results into commodity, text or invalid kinds.
 */
package com.huawei.scanner.touch.protocol;

import android.annotation.SuppressLint;

@SuppressLint("UseSparseArrays")
public class EmotionGSONResult {

    /**
     * Taken from the class name, so the tag follows any rename.
     */
    private static final String TAG = EmotionGSONResult.class.getSimpleName();

    public enum EMOTION_TYPE {
        EMOTION_COMMODITY, // 商品类
        EMOTION_OCR,// 文字，文档类
        EMOTION_INVALID,//无效类
    }

}
