/*
 * Describes a scanner mode's screen layout: the scan frame in screen and preview coordinates, the
 * tip text and its margin, the mode's id, icon, name and rank, and show/hide flags for parts of
 * the UI. initialize sets all of these at once, and the setters and update methods change single
 * values afterwards.
 */
package com.huawei.scanner.model.mode;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.scanner.model.api.Image;

public interface ModeInfo {
    int getIconId();

    /**
     * Maps the screen scan frame into the given image's preview coordinates.
     */
    Rect getPreviewScanRect(Image image);

    Rect getScanRect();

    int getScanFrameResourceId();

    String getModeName();

    Point getScreenScanCenter();

    String getTipText();

    int getTipsMarginTop();

    int getModeId();

    /**
     * ModeManager.getSortedModes lists modes in ascending order of this value.
     */
    int getModeRank();

    void initialize(int scanWidth, int scanHeight, int viewTopMarginId, int tipsMarginTopId, int dragViewBgId,
        int resId, boolean canGotoGallery, String tipText, boolean isSwitchLayoutShow, boolean isGalleryViewShow,
        boolean isFocusViewShow, boolean isLicenseTextShow, boolean isShutterButtonShow, int modeId, int iconId,
        String modeName, int modeRank, boolean isResultAreaShow, boolean isTranslateDragFrameShow,
        boolean isScanLayoutShow, boolean isTranslateSwitcherShow);

    boolean isFocusViewShow();

    boolean isTranslateDragFrameShow();

    boolean isScanLayoutShow();

    boolean needShowShutterButton();

    boolean isSwitchLayoutShow();

    boolean isTranslateSwitcherShow();

    void setResultAreaShow(boolean show);

    void setFocusViewShow(boolean show);

    void setSwitchLayoutShow(boolean show);

    void setIsGalleryViewShow(boolean isGalleryViewShow);

    void setShutterButtonShow(boolean show);

    void setTipsMarginTop(int topMargin);

    void setScanFrameShow(boolean show);

    void setTipsText(String tipsText);

    /**
     * Re-centers the frame at the new width and keeps its vertical position.
     */
    void updateScanFrameWidth(int width);

    /**
     * Here top is an absolute pixel position, not a dimension resource id.
     */
    void updateScanFrameLayout(int width, int height, int top);
}
