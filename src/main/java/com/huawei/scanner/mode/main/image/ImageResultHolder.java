/*
 * Keeps the LanguageManager passed to the constructor and returns it from getResult; onBitmapReady
 * ignores the bitmap it receives.
 */
package com.huawei.scanner.mode.main.image;

import android.graphics.Bitmap;

import com.huawei.scanner.language.LanguageManager;

public class ImageResultHolder {
    private LanguageManager languageManager;

    public ImageResultHolder(LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    public LanguageManager getResult() {
        return languageManager;
    }

    public void onBitmapReady(Bitmap bitmap) {
    }
}
