/*
 * Null-object ModePresenter: one shared instance whose methods do nothing, with isCapturing false
 * and getMode null.
 */
package com.huawei.scanner.presenter;

import android.hardware.Camera;

import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ScannerMode;

public class EmptyModePresenter implements ModePresenter {

    /**
     * Created eagerly when the class loads and returned by every call to instance.
     */
    private static final EmptyModePresenter presenter = new EmptyModePresenter();

    public static ModePresenter instance() {
        return presenter;
    }
    @Override
    public void setIsMapDialogShow(boolean isShow) {
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void scan(ImageProvider imageProvider) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public ScannerMode getMode() {
        return null;
    }

    @Override
    public void capture(Camera.PictureCallback pictureCallback) {

    }

    @Override
    public void onSurfaceTextureUpdated() {

    }

    @Override
    public void onDisclaimerConfirmed() {

    }
}
