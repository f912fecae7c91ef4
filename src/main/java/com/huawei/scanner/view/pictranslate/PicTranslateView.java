package com.huawei.scanner.view.pictranslate;

import android.graphics.Bitmap;

import com.huawei.scanner.mode.translate.TranslateLanguageHandle;

/**
 * Actions the translation screen calls. PicTranslatePresenter implements them and forwards back
 * and restart handling to its host.
 */
public interface PicTranslateView {
    /**
     *获取翻译语言句柄
     *
     * @return TranslateLanguageHandle
     */
    TranslateLanguageHandle getLanguageHandle();

    /**
     * 拷贝结果
     *
     * @param imageText imageText
     */
    void copyResult(String imageText);

    /**
     * updateImage
     * 更改原图
     *
     * @param bitmap bitmap
     */
    void updateImage(Bitmap bitmap);

    /**
     *处理返回按钮事件
     *
     * @param backPressed 是否被回退
     */
    void handleBackProcess(boolean backPressed);

    /**
     * 重新开始翻译
     */
    void restartTranslate();
}
