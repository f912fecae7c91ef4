package com.huawei.scanner.translate.callback;

import android.graphics.Bitmap;

/**
 * 图片翻译接口
 *
 */
public interface PicTranslateCallback {
    /**
     * 翻译结果
     *
     */
    interface ResultListener {
        /**
         * 翻译结果回调
         *
         * @param translateText 翻译文本
         * @param isTranslateNotSupport 不支持标志位
         */
        void resultCallback(String translateText, boolean isTranslateNotSupport);
    }

    /**
     * 翻译方法
     *
     * @param orgType 类型
     * @param targetType 目标文本类型
     * @param srcBitmap 待翻译图片
     * @param listener 回调
     */
    void translate(String orgType, String targetType, Bitmap srcBitmap, ResultListener listener);

    /**
     * 释放方法
     *
     */
    void destroy();
}
