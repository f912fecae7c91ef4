/*
 * Declares the contract for a live camera translation engine: it is started with an asset manager,
 * surface texture and preview size, configured with languages, orientation, an exclusion zone and
 * a service URL, and can be frozen, stopped and destroyed. A nested callback interface carries
 * loading, animation, alignment, error, stop and surface texture events back to the caller.
 */
package com.huawei.scanner.translatearmodule.interf;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.hivision.Language;
import com.huawei.hivision.Orientation;

public interface ArTranslateInterface {
    void destroy();

    Orientation getOrientation();

    byte[] getOriginPicByte();

    int getRenderState();

    String[] getTranslatedText();

    /**
     * Registers the listener that receives the ITranslationCallback events declared below.
     */
    void initTranslateCallback(ITranslationCallback callback);

    void notifyCameraFocused(boolean isCameraFocused);

    boolean onSurfaceTextureDestroyed();

    void setExclusionZone(float height, float height2);

    void setOrientation(int orientation);

    void freezeTranslate(boolean isFreeze);

    void setServiceUrl();

    void setupLanguage(Language originLanguage, Language targetLanguage);

    void startTranslate(AssetManager assetManager, SurfaceTexture surfaceTexture, Size size);

    boolean stopTranslate();

    /**
     * Events sent from the engine to its caller; every method returns void, so the engine gets
     * nothing back from the caller.
     */
    public interface ITranslationCallback {
        void onAlignTextState(boolean isAlignText);

        void onAnimState(boolean isShow);

        void onError(int errorCode);

        void onSecAnimState(boolean isShow);

        void onStopCallback();

        void onSurfaceTextureReady(SurfaceTexture surfaceTexture);

        void onTranslationLoading(boolean isTranslate);

        void releaseSurfaceTexture();
    }
}
