/*
 * Holds the rectangles for a default mask state and builds an image-only variant that trims the
 * image area vertically.
 */
package com.huawei.hitouch.sheetuikit.mask;

import android.graphics.Rect;

/**
 * 默认蒙层提示
 */
public class DefaultMaskStatus extends MaskStatus {
    /**
     * Pixels taken off the image rectangle at both top and bottom in createImageOnlyMask.
     */
    private static final int RECT_DIVATION = 30;
    private Rect selectViewRect;

    private Rect textRect;

    private Rect imageRect;

    public Rect getSelectViewRect() {
        return selectViewRect;
    }

    public void setSelectViewRect(Rect selectViewRect) {
        this.selectViewRect = selectViewRect;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public void setTextRect(Rect textRect) {
        this.textRect = textRect;
    }

    public Rect getImageRect() {
        return imageRect;
    }

    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
    }

    /**
     * 全屏轮廓-图像取词
     */

    public static DefaultMaskStatus createImageOnlyMask(Rect imageRect) {
        DefaultMaskStatus defaultMaskStatus = new DefaultMaskStatus();
        // The caller's Rect is changed in place, and that same instance is stored as both the
        // select and image rect: top 100 and bottom 900 become 130 and 870.
        imageRect.top = imageRect.top + RECT_DIVATION;
        imageRect.bottom = imageRect.bottom - RECT_DIVATION;
        defaultMaskStatus.setSelectViewRect(imageRect);
        defaultMaskStatus.setImageRect(imageRect);
        return defaultMaskStatus;
    }
}
