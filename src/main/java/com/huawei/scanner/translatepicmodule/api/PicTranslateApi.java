/*
 * A thin front end over PicTranslateEngine, which the constructor creates from the given context.
 * picTranslateProcessFromVisionCloud checks the bitmap, the listener and the engine, then passes
 * the languages, image and listener unchanged to the engine's translate; destroy passes through to
 * the engine's destroy. When a check fails the call only logs and returns, so the listener is
 * never invoked.
 */
package com.huawei.scanner.translatepicmodule.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.translate.callback.PicTranslateCallback;
import com.huawei.scanner.translate.engine.PicTranslateEngine;

public class PicTranslateApi {
    private PicTranslateCallback mPicTranslateInterface;

    public PicTranslateApi(Context context) {
        Logger.i("PicTranslateApi", "PicTranslateApi instance");
        this.mPicTranslateInterface = new PicTranslateEngine(context);
    }

    /**
     * Returns false when the image or listener is null, or when the engine reference is null,
     * logging which case applied; it returns true only when all three are present.
     */
    private Boolean checkTranslateParams(Bitmap translatedImage, PicTranslateCallback.ResultListener resultCallBack) {
        if (translatedImage == null || resultCallBack == null) {
            Logger.i("PicTranslateApi", "translatedImage or resultCallBack is null");
            return false;
        } else if (this.mPicTranslateInterface != null) {
            return true;
        } else {
            Logger.i("PicTranslateApi", "mPicTranslateInterface is null");
            return false;
        }
    }

    public void destroy() {
        Logger.i("PicTranslateApi", "destroy");
        // The engine reference is copied to a local before the null check, so the call uses the
        // same reference that was checked.
        PicTranslateCallback picTranslateCallback = this.mPicTranslateInterface;
        if (picTranslateCallback == null) {
            return;
        }
        picTranslateCallback.destroy();
    }

    public void picTranslateProcessFromVisionCloud(String fromLanguage, String toLanguage, Bitmap translatedImage, PicTranslateCallback.ResultListener resultCallBack) {
        Logger.i("PicTranslateApi", "picTranslateProcessFromVisionCloud");
        // The check result is a boxed Boolean that is unboxed here.
        if (!checkTranslateParams(translatedImage, resultCallBack).booleanValue()) {
            return;
        }
        this.mPicTranslateInterface.translate(fromLanguage, toLanguage, translatedImage, resultCallBack);
    }
}
