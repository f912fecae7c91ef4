/*
 * Holds the latest parameters shared between the engine's calling threads and its handler thread:
 * languages, render inputs, exclusion zone, frozen flag and callback. Setters overwrite in place,
 * so a queued message that carries this object sees the newest values when it runs.
 */
package com.huawei.scanner.artranslate.engine;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.hivision.Language;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;

import java.lang.ref.WeakReference;

/**
 * Multi-threaded shared parameters
 *
 */
public class ArTranslateState {
    private Language sourceLanguage;

    private Language targetLanguage;

    private Size previewSize;

    /**
     * Weak, so the state never keeps the texture alive; getSurfaceTexture returns null if it was
     * never set or once it is collected.
     */
    private WeakReference<SurfaceTexture> surfaceTextureRef;

    private AssetManager assetManager;

    /**
     * Both exclusion edges stay at 0 until setExclusionZone is called.
     */
    private float exclusionBottom = 0.0f;

    private float exclusionTop = 0.0f;

    private boolean isFrozen;

    /**
     * Weak like the texture. getCallback gives null before setCallback, after setCallback(null),
     * or once the callback is collected.
     */
    private WeakReference<ArTranslateInterface.ITranslationCallback> callbackRef;

    ArTranslateState() {
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public ArTranslateInterface.ITranslationCallback getCallback() {
        if (callbackRef != null) {
            return callbackRef.get();
        }
        return null;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTextureRef != null) {
            return surfaceTextureRef.get();
        }
        return null;
    }

    public float getExclusionBottom() {
        return exclusionBottom;
    }

    public float getExclusionTop() {
        return exclusionTop;
    }

    public void setCallback(ArTranslateInterface.ITranslationCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void setFrozen(boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    public void setLanguages(Language sourceLanguage, Language targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Replaces all three render inputs together; only the texture is held weakly.
     */
    public void setRenderInputs(AssetManager assetManager, SurfaceTexture surfaceTexture, Size previewSize) {
        this.assetManager = assetManager;
        this.surfaceTextureRef = new WeakReference<>(surfaceTexture);
        this.previewSize = previewSize;
    }

    public void setExclusionZone(float top, float bottom) {
        exclusionTop = top;
        exclusionBottom = bottom;
    }
}
