/*
 * Presenter for the picture-translate view. It owns one TranslateLanguageHandle created at
 * construction and copies text to the clipboard through CopyResultHelper. New bitmaps go to the
 * result holder when one is set, and back-press and restart requests pass on to the host.
 * setResultReceiver also loads the holder's result into the language handle as translate
 * parameters.
 */
package com.huawei.scanner.view.pictranslate;

import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.calorie2.CopyResultHelper;
import com.huawei.scanner.mode.main.image.ImageResultHolder;
import com.huawei.scanner.mode.translate.TranslateLanguageHandle;

/**
 * 多语言翻译的图像处理处元素
 *
 */
public class PicTranslatePresenter implements PicTranslateView {
    private static final String TAG = "PicTranslatePresenterImpl";

    private TranslateLanguageHandle languageHandle;

    private PicTranslateHost host;

    private ImageResultHolder resultReceiver;

    public PicTranslatePresenter() {
        languageHandle = new TranslateLanguageHandle();
    }

    @Override
    public TranslateLanguageHandle getLanguageHandle() {
        return languageHandle;
    }

    @Override
    public void copyResult(String imageText) {
        Logger.logInfo(TAG, "copyTransResult result");
        CopyResultHelper.copyToClipboard(imageText);
    }

    @Override
    public void updateImage(Bitmap bitmap) {
        // Bitmaps that arrive before a receiver is set are dropped, not queued.
        if (resultReceiver != null) {
            resultReceiver.onBitmapReady(bitmap);
        }
    }

    @Override
    public void handleBackProcess(boolean backPressed) {
        // There is no null check, so setHost must be called before this or restartTranslate, or a
        // NullPointerException is thrown.
        host.handleBackProcess(backPressed);
    }

    @Override
    public void restartTranslate() {
        host.restartTranslate();
    }

    public void setHost(PicTranslateHost host) {
        this.host = host;
    }

    public void setResultReceiver(ImageResultHolder resultReceiver) {
        this.resultReceiver = resultReceiver;
        // Passing null clears the receiver but leaves the language handle with the parameters from
        // the previous result.
        if (resultReceiver != null) {
            languageHandle.setTranslateParams(resultReceiver.getResult());
        }
    }
}
