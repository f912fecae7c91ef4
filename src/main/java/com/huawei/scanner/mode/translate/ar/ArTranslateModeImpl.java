/*
 * Adapts ArTranslateMode to the shared ArTranslateApi instance. Every method except the
 * enabled-flag pair fetches ArTranslateApi.getInstance() and forwards to one of its methods,
 * adding logging and, when freezing, event reporting. The only state kept here is
 * translateEnabled, which is set and read locally and never passed to the API. init first runs the
 * API's init and then registers the result callback, and startTranslateVideo hands over the
 * preview surface at a fixed size.
 */
package com.huawei.scanner.mode.translate.ar;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.scanner.artranslate.ArTranslateApi;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;

/**
 * AR图像翻译接口实现。
 *
 */

public class ArTranslateModeImpl implements ArTranslateMode {
    private static final String TAG = "ArTranslateMode";

    /**
     * Defaults to false. It only backs setTranslateEnabled and isTranslateEnabled and does not
     * start or stop the API.
     */
    private boolean translateEnabled;

    @Override
    public boolean stopTranslateVideo() {
        Logger.logInfo(TAG, "performance stopTranslateVideo");
        return ArTranslateApi.getInstance().stopTranslate2();
    }

    @Override
    public void setRenderMode(int renderMode) {
        ArTranslateApi.getInstance().setOrientation2(renderMode);
    }

    @Override
    public boolean freezeTranslateVideo(boolean freeze) {
        Logger.logDebug(TAG, "freezeTranslateVideo:" + freeze);
        // The API's own return value is not used. The method reports event 28 on freeze and 29 on
        // unfreeze, then returns true in both cases.
        ArTranslateApi.getInstance().freezeTranslate2(freeze);
        if (freeze) {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 28);
        } else {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 29);
        }
        return true;
    }

    @Override
    public void setTranslateEnabled(boolean enabled) {
        this.translateEnabled = enabled;
    }

    @Override
    public void destroy() {
        Logger.logInfo(TAG, "destroy");
        ArTranslateApi.getInstance().destroy2();
    }

    @Override
    public void startTranslateVideo(AssetManager assetManager, SurfaceTexture surfaceTexture) {
        Logger.logInfo(TAG, "performance startTranslateVideo");
        Size previewSize =  CameraPreviewSizes.SIZE_960X720;
        // Width and height are swapped, so the 960x720 preview size is passed as 720x960. The
        // incoming surface size is not consulted.
        Size transPreviewSize = new Size(previewSize.getHeight(), previewSize.getWidth());
        ArTranslateApi.getInstance().startTranslate2(assetManager, surfaceTexture, transPreviewSize);
    }

    @Override
    public boolean isTranslateEnabled() {
        return this.translateEnabled;
    }

    @Override
    public void init(ArTranslateInterface.ITranslationCallback translationCallback) {
        Logger.logInfo(TAG, "init");
        // The shared instance's init runs before the callback is registered. The callback is
        // registered together with the DeviceConfig.isOptbPreset() flag.
        ArTranslateApi.getInstance().init();
        ArTranslateApi.getInstance().initTranslateCallback2(
                translationCallback, DeviceConfig.isOptbPreset());
    }

    @Override
    public int getRenderState() {
        Logger.logVerbose(TAG, "getRenderState");
        return ArTranslateApi.getInstance().getRenderState2();
    }

    @Override
    public String[] getTranslatedText() {
        Logger.logVerbose(TAG, "getTranslatedText");
        return ArTranslateApi.getInstance().getTranslatedText2();
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // The width and height are forwarded unchanged to setupLanguage2.
        ArTranslateApi.getInstance().setupLanguage2(width, height);
    }

    @Override
    public void notifyCameraFocused(boolean focused) {
        ArTranslateApi.getInstance().notifyCameraFocused2(focused);
    }

    @Override
    public boolean onSurfaceTextureDestroyed() {
        return ArTranslateApi.getInstance().onSurfaceTextureDestroyed2();
    }

    @Override
    public void setExclusionZone(float top, float bottom) {
        Logger.logDebug(TAG, "setExclusionZone top:" + top + " bottom:" + bottom);
        ArTranslateApi.getInstance().setExclusionZone2(top, bottom);
    }

    @Override
    public void setServiceUrl() {
        Logger.logInfo(TAG,"setServiceUrl");
        ArTranslateApi.getInstance().setServiceUrl2();
    }
}
