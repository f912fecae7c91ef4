/*
 * Holds the scan frame rectangle for one camera mode, along with the mode's readiness flag and
 * name. updateResult and setResult compute the rectangle the same way: centred horizontally on the
 * display width, starting at the frame's top margin and as tall as the frame. Only updateResult
 * records readiness, the mode name and the ModeRectInfo object. So getResult keeps returning the
 * frame from the last updateResult even after setResult moves the rectangle. getPreviewRect hands
 * out the same mutable Rect that these updates overwrite.
 */
package com.huawei.scanner.calorie2;

import android.graphics.Rect;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo;

/**
 * CommonMode
 */
public class CommonModeInfo implements com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo {
    private Rect mFrameRect = new Rect();

    private boolean mIsReady;

    private String mModeName;

    private ModeRectInfo mScanFrame = new ModeRectInfo();

    @Override
    public Rect getPreviewRect() {
        return mFrameRect;
    }

    @Override
    public boolean getReady() {
        return mIsReady;
    }

    @Override
    public void updateResult(ModeRectInfo modeRectInfo, int previewType, String modeName, boolean isReady) {
        // Integer division centres the frame. For a 1080 px display and a 600 px frame, left is
        // (1080-600)/2 = 240 and right is (1080+600)/2 = 840. An odd difference rounds down.
        mFrameRect.left = (ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()) - modeRectInfo.getRectWidth()) / 2;
        mFrameRect.right = (ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()) + modeRectInfo.getRectWidth()) / 2;
        mFrameRect.top = modeRectInfo.getMarginTop();
        mFrameRect.bottom = mFrameRect.top + modeRectInfo.getRectHeight();
        Logger.logInfo("CommonModeInfo", "initialize:  modeName:" + modeName + ", mRect.top: " + mFrameRect.top);
        mIsReady = isReady;
        // Keeps the caller's ModeRectInfo reference as the value that getResult returns.
        mScanFrame = modeRectInfo;
        mModeName = modeName;
    }

    @Override
    public void setResult(ModeRectInfo scanFrame) {
        mFrameRect.left = (ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()) - scanFrame.getRectWidth()) / 2;
        mFrameRect.right = (ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()) + scanFrame.getRectWidth()) / 2;
        mFrameRect.top = scanFrame.getMarginTop();
        mFrameRect.bottom = mFrameRect.top + scanFrame.getRectHeight();
        Logger.logVerbose("CommonModeInfo", "updateScanFrameLayout: " + scanFrame);
    }

    @Override
    public ModeRectInfo getResult() {
        return mScanFrame;
    }

    /**
     * Saving has no effect for this mode.
     */
    @Override
    public void setSavingEnabled(boolean isEnabled) {
    }

    @Override
    public String getModeName() {
        return mModeName;
    }
}
