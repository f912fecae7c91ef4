/*
 * A scanner mode base whose lifecycle, scan and capture methods all do nothing, so subclasses
 * override only what they use. It holds the mode name, the shared ModeInfo and a show flag.
 */
package com.huawei.scanner.model.mode;

import android.hardware.Camera;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ScannerMode;

public class AbstractMode implements ScannerMode {
    protected String mModeName;
    protected ModeInfo mCommonModeInfo;
    /**
     * Starts true, so a mode is listed by ModeManager.getSortedModes until setNeedShow(false) is
     * called.
     */
    protected boolean mNeedShowMode = true;

    public void start(ImageProvider imageProvider) {
    }

    public void start(AbstractImageProvider imageProvider, AbstractImageProvider acquireImageProvider) {
    }

    public void stop() {
    }

    public void stopFlow() {
    }

    public void startFlow() {
    }

    public String getCurrentModeName() {
        return this.mModeName;
    }

    public void scan(ImageProvider imageProvider) {
    }

    public void capture(Camera.PictureCallback jpegCallback) {
    }

    public ModeInfo getModeInfo() {
        return this.mCommonModeInfo;
    }

    public void setNeedShow(boolean isShow) {
        this.mNeedShowMode = isShow;
    }

    public boolean needShowMode() {
        return this.mNeedShowMode;
    }
}
