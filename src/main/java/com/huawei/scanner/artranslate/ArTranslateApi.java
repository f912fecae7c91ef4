/*
 * Singleton facade that hands each translation call straight to the ArTranslateEngine singleton
 * and returns its results unchanged. Only two methods do more: initTranslateCallback2 updates
 * TranslateState before registering the callback, and setupLanguage2 turns integer language codes
 * into engine languages through LanguageMapper.
 */
package com.huawei.scanner.artranslate;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.scanner.artranslate.engine.ArTranslateEngine;
import com.huawei.scanner.translate.language.LanguageMapper;
import com.huawei.scanner.translate.state.TranslateState;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;

/**
 * Facade that forwards the translation calls to the AR translate engine.
 *
 */
public class ArTranslateApi {
    private static final String TAG = "ArTranslateApi";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ArTranslateApi sInstance;

    private static final Object sLock = new Object();

    private ArTranslateApi() {
    }

    /**
     * Creates the instance lazily, once. The unsynchronized first check skips the lock after
     * creation, and the second check under sLock stops two racing threads from each building one.
     */
    public static ArTranslateApi getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ArTranslateApi();
                }
            }
        }
        return sInstance;
    }

    public void destroy2() {
        ArTranslateEngine.getInstance().destroy();
    }

    public void freezeTranslate2(boolean isFreeze) {
        ArTranslateEngine.getInstance().freezeTranslate(isFreeze);
    }

    public int getRenderState2() {
        return ArTranslateEngine.getInstance().getRenderState();
    }

    public String[] getTranslatedText2() {
        return ArTranslateEngine.getInstance().getTranslatedText();
    }

    public void init() {
        Logger.logInfo(TAG, "ArTranslateApi init");
        ArTranslateEngine.getInstance().init();
    }

    /**
     * TranslateState is updated first and the engine then binds the callback. A null callback
     * still updates the enabled flag.
     */
    public void initTranslateCallback2(ArTranslateInterface.ITranslationCallback iTranslationCallback, boolean enabled) {
        TranslateState.setEnabled(enabled);
        ArTranslateEngine.getInstance().initTranslateCallback(iTranslationCallback);
    }

    public void notifyCameraFocused2(boolean isFocused) {
        ArTranslateEngine.getInstance().notifyCameraFocused(isFocused);
    }

    public boolean onSurfaceTextureDestroyed2() {
        return ArTranslateEngine.getInstance().onSurfaceTextureDestroyed();
    }

    public void setExclusionZone2(float top, float bottom) {
        ArTranslateEngine.getInstance().setExclusionZone(top, bottom);
    }

    public void setOrientation2(int orientation) {
        ArTranslateEngine.getInstance().setOrientation(orientation);
    }

    public void setServiceUrl2() {
        ArTranslateEngine.getInstance().setServiceUrl();
    }

    /**
     * The source code is mapped as given, but the target code is shifted by one before mapping:
     * from 2, to 5 sends LanguageMapper.toLanguage(2) and toLanguage(6). The logged names use the
     * same mapping.
     */
    public void setupLanguage2(int from, int to) {
        String logStrFrom = String.valueOf(LanguageMapper.toLanguage(from));
        int subNewTo = to + 1;
        Logger.logDebug(TAG, "setupLanguage:" + logStrFrom + " " + LanguageMapper.toLanguage(subNewTo));
        ArTranslateEngine.getInstance()
                .setupLanguage(LanguageMapper.toLanguage(from), LanguageMapper.toLanguage(subNewTo));
    }

    public void startTranslate2(AssetManager assetManager, SurfaceTexture surfaceTexture, Size previewSize) {
        ArTranslateEngine.getInstance().startTranslate(assetManager, surfaceTexture, previewSize);
    }

    public boolean stopTranslate2() {
        return ArTranslateEngine.getInstance().stopTranslate();
    }
}
