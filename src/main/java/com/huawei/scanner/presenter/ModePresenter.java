/*
 * Per-mode contract driven by MainPresenterImpl: pause and resume on mode switches, scanning a
 * supplied image, capture, surface and disclaimer events.
 */
package com.huawei.scanner.presenter;

import android.hardware.Camera;

import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ScannerMode;

public interface ModePresenter {

    void pause();

    void resume();

    void setIsMapDialogShow(boolean isMapDialogShow);

    void scan(ImageProvider imageProvider);

    void onDisclaimerConfirmed();

    void onSurfaceTextureUpdated();

    void capture(Camera.PictureCallback captureCallback);

    boolean isCapturing();

    /**
     * May return null, as EmptyModePresenter does.
     */
    ScannerMode getMode();
}
