/*
 * Holds one scanner mode's layout and visibility settings and computes its scan frame rectangle in
 * screen pixels. The constructor ignores its Activity, so all state comes from initialize and the
 * setters. initialize must run before any rectangle method, because mRect is created only there.
 * The update methods then re-center the frame horizontally on the screen width, and
 * getPreviewScanRect scales that same rectangle into camera preview coordinates.
 */
package com.huawei.scanner.model.mode;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.util.AppUtil;

public class CommonModeInfo implements ModeInfo {
    private int mModeId;

    private int mIconId;

    private String mModeName;

    private int mModeRank;

    /**
     * The scan frame in screen pixels. getScanRect returns this same object, so a caller that
     * edits the returned Rect moves this mode's frame.
     */
    public Rect mRect;

    private int mScanFrameViewBgId;

    private String mTipText;

    private int mTipsMarginTop;

    private boolean mIsSwitchLayoutShow;

    private boolean mIsFocusViewShow;

    private boolean mIsGalleryViewShow;

    private boolean mResultAreaShow;

    private boolean mIsShutterButtonShow;

    private boolean mIsLicenseTextShow;

    private boolean mTranslateDragFrameShow;

    private boolean mIsScanLayoutShow;

    private boolean mIsTranslateSwitcherShow;

    /**
     * The Activity is not stored, so every field keeps its default value until initialize runs.
     */
    public CommonModeInfo(Activity activity) {
    }

    public void initialize(int scanWidth, int scanHeight, int viewTopMarginId, int tipsMarginTopId, int dragViewBgId,
        int resId, boolean canGotoGallery, String tipText, boolean isSwitchLayoutShow, boolean isGalleryViewShow,
        boolean isFocusViewShow, boolean isLicenseTextShow, boolean isShutterButtonShow, int modeId, int iconId,
        String modeName, int modeRank, boolean isResultAreaShow, boolean isTranslateDragFrameShow,
        boolean isScanLayoutShow, boolean isTranslateSwitcherShow) {
        this.mRect = new Rect();

        // The dimension resource id is resolved to pixels, and any fraction is dropped by the int
        // cast.
        int scanTopMargin = (int) AppUtil.getDimenPixel(viewTopMarginId);

        // Centers the frame horizontally. For example, a 1080 px wide screen with scanWidth 800
        // gives left 140 and right 940.
        this.mRect.left = (AppUtil.getScreenPixel().getWidth() - scanWidth) / 2;
        // Centers the frame within the scan height reported by AppUtil, then shifts it down by the
        // margin. For example, a scan height of 1800, a frame of 800 and a margin of 100 give top
        // (1800 - 800) / 2 + 100 = 600.
        this.mRect.top = (AppUtil.getScreenScanHeight() - scanHeight) / 2 + scanTopMargin;

        this.mRect.right = (AppUtil.getScreenPixel().getWidth() + scanWidth) / 2;
        // Bottom is derived from top, so the frame height is exactly scanHeight after the margin
        // shift.
        this.mRect.bottom = this.mRect.top + scanHeight;

        // Stored in pixels, unlike setTipsMarginTop, which takes a pixel value as given.
        this.mTipsMarginTop = (int) AppUtil.getDimenPixel(tipsMarginTopId);
        this.mScanFrameViewBgId = dragViewBgId;
        this.mTipText = tipText;


        this.mIsSwitchLayoutShow = isSwitchLayoutShow;
        this.mIsGalleryViewShow = isGalleryViewShow;
        this.mIsFocusViewShow = isFocusViewShow;
        this.mIsLicenseTextShow = isLicenseTextShow;
        this.mIsShutterButtonShow = isShutterButtonShow;

        this.mModeId = modeId;
        this.mIconId = iconId;
        this.mModeName = modeName;
        this.mModeRank = modeRank;

        this.mResultAreaShow = isResultAreaShow;
        this.mTranslateDragFrameShow = isTranslateDragFrameShow;
        this.mIsScanLayoutShow = isScanLayoutShow;
        this.mIsTranslateSwitcherShow = isTranslateSwitcherShow;
        Log.d("Scan_CommonModeInfo", "initialize rect" + this.mRect.toString());
    }

    /**
     * Re-centers the frame at a new width and leaves top and bottom as initialize or
     * updateScanFrameLayout set them.
     */
    public void updateScanFrameWidth(int width) {
        this.mRect.left = (AppUtil.getScreenPixel().getWidth() - width) / 2;
        this.mRect.right = (AppUtil.getScreenPixel().getWidth() + width) / 2;
        Log.d("Scan_CommonModeInfo", "updateScanFrameWidth rect" + this.mRect.toString());
    }

    /**
     * Replaces the whole frame. It is centered horizontally as in initialize, but top is taken as
     * an absolute pixel value with no margin added.
     */
    public void updateScanFrameLayout(int width, int height, int top) {
        this.mRect.left = (AppUtil.getScreenPixel().getWidth() - width) / 2;
        this.mRect.right = (AppUtil.getScreenPixel().getWidth() + width) / 2;
        this.mRect.top = top;
        this.mRect.bottom = this.mRect.top + height;
        Log.d("Scan_CommonModeInfo", "updateScanFrameLayout rect" + this.mRect.toString());
    }

    public int getModeId() {
        return this.mModeId;
    }

    public int getIconId() {
        return this.mIconId;
    }

    public String getModeName() {
        return this.mModeName;
    }

    public int getModeRank() {
        return this.mModeRank;
    }

    public boolean needShowShutterButton() {
        return this.mIsShutterButtonShow;
    }

    public boolean isSwitchLayoutShow() {
        return this.mIsSwitchLayoutShow;
    }

    public String getTipText() {
        return this.mTipText;
    }

    public boolean isFocusViewShow() {
        return this.mIsFocusViewShow;
    }

    public int getScanFrameResourceId() {
        return this.mScanFrameViewBgId;
    }

    public Rect getScanRect() {
        Log.d("Scan_CommonModeInfo", "getScanRect rect" + this.mRect.toString());
        return this.mRect;
    }

    /**
     * Rect.centerX and centerY use integer halves. For example, left 140 and right 940 give x 540;
     * top 600 and bottom 1400 give y 1000.
     */
    public Point getScreenScanCenter() {
        return new Point(this.mRect.centerX(), this.mRect.centerY());
    }

    /**
     * Scales every edge by the image's preview height divided by the screen width, and truncates
     * each result toward zero. For example, a preview height of 540 on a 1080 px screen gives a
     * ratio of 0.5, so the frame (140, 600, 940, 1400) becomes (70, 300, 470, 700).
     */
    public Rect getPreviewScanRect(Image image) {
        float ratio = ((float) image.mPreviewHeight) * 1.0f / ((float) AppUtil.getScreenPixel().getWidth());
        Rect screenScanRect = getScreenScanRect();
        Rect previewScanRect = new Rect((int) (((float) screenScanRect.left) * ratio),
            (int) (((float) screenScanRect.top) * ratio), (int) (((float) screenScanRect.right) * ratio),
            (int) (((float) screenScanRect.bottom) * ratio));
        return previewScanRect;
    }

    public boolean isTranslateDragFrameShow() {
        return this.mTranslateDragFrameShow;
    }

    public boolean isScanLayoutShow() {
        return this.mIsScanLayoutShow;
    }

    private Rect getScreenScanRect() {
        return this.mRect;
    }

    public int getTipsMarginTop() {
        return this.mTipsMarginTop;
    }

    public boolean isTranslateSwitcherShow() {
        return this.mIsTranslateSwitcherShow;
    }

    /**
     * This setter and the ones below change single flags after initialize, and the matching
     * getters then report the new values.
     */
    public void setScanFrameShow(boolean show) {
        Log.d("Scan_CommonModeInfo", "setScanFrameShow: " + show);
        this.mIsScanLayoutShow = show;
    }

    public void setResultAreaShow(boolean show) {
        Log.d("Scan_CommonModeInfo", "setResultAreaShow: " + show);
        this.mResultAreaShow = show;
    }

    public void setFocusViewShow(boolean show) {
        this.mIsFocusViewShow = show;
    }

    public void setSwitchLayoutShow(boolean show) {
        Log.d("Scan_CommonModeInfo", "setSwitchLayoutShow: " + show);
        this.mIsSwitchLayoutShow = show;
    }

    public void setIsGalleryViewShow(boolean isGalleryViewShow) {
        this.mIsGalleryViewShow = isGalleryViewShow;
        Log.d("Scan_CommonModeInfo", "setIsGalleryViewShow: " + isGalleryViewShow);
    }

    public void setShutterButtonShow(boolean show) {
        this.mIsShutterButtonShow = show;
        Log.d("Scan_CommonModeInfo", "setShutterButtonShow: " + show);
    }

    /**
     * Takes pixels directly, unlike initialize, which resolves a dimension resource id.
     */
    public void setTipsMarginTop(int topMargin) {
        this.mTipsMarginTop = topMargin;
        Log.d("Scan_CommonModeInfo", "setTipsMarginTop: " + topMargin);
    }

    public void setTipsText(String tipsText) {
        this.mTipText = tipsText;
        Log.d("Scan_CommonModeInfo", "setTipsText: " + tipsText);
    }
}
