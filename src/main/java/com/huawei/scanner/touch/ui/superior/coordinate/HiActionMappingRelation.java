/*
 * Converts rectangles between display coordinates and a space offset by the select rect's top-left
 * corner. transToHiAction first divides by the given ratio and then adds that offset.
 * transToHiTouch only subtracts the offset and applies no scaling. Both return an empty zero rect
 * for null input.
 */
package com.huawei.scanner.touch.ui.superior.coordinate;

import android.graphics.Rect;

import com.huawei.base.log.Logger;

/**
 * 已知hiaction的大小和位置，以及图片坐标区域相比原图的宽高比 转换hiaction坐标 和 图片坐标
 */
public class HiActionMappingRelation {
    private float mRatio = 0.0f;
    /**
     * Both offsets stay 0 when select is null, so the conversions then apply no translation.
     */
    private int mOffsetY;
    private int mOffsetX;
    private Rect mSelectViewRect;

    /**
     * @param ratio 原图与图片的压缩 ratio
     * @param select Hiaction 悬浮球原始位置和大小
     */
    public HiActionMappingRelation(float ratio, Rect select) {
        mRatio = ratio;
        mSelectViewRect = select;
        if (!Logger.checkNull("Scan_HiActionMappingRelation", mSelectViewRect)) {
            mOffsetY = mSelectViewRect.top;
            mOffsetX = mSelectViewRect.left;
        }
    }

    /**
     * Hitouch 坐标 转 Hiaction 坐标
     *
     * @param rectScreen Hitouch 显示时的区域坐标
     * @return Hiaction 悬浮图标坐标
     */
    public Rect transToHiAction(Rect rectScreen) {
        Rect recRectTouch;
        if (Logger.checkNull("Scan_HiActionMappingRelation", rectScreen)) {
            recRectTouch = new Rect(0, 0, 0, 0);
        } else if (mRatio <= 0.0f) {
            recRectTouch = new Rect(0, 0, 0, 0);
        } else {
            // With ratio 2 and select at (100,50), a left of 40 becomes 40 / 2 + 100 = 120.
            int left = (int) (rectScreen.left / mRatio);
            int top = (int) (rectScreen.top / mRatio);
            int right = (int) (rectScreen.right / mRatio);
            int bottom = (int) (rectScreen.bottom / mRatio);
            left += mOffsetX;
            top += mOffsetY;
            right += mOffsetX;
            bottom += mOffsetY;
            recRectTouch = new Rect(left, top, right, bottom);
        }
        return recRectTouch;
    }

    /**
     * Hiaction 坐标 转 Hitouch 坐标
     *
     * @param hiActionRect Hiaction 悬浮图标坐标
     * @return Hitouch 显示时的区域坐标
     */
    public Rect transToHiTouch(Rect hiActionRect) {
        Rect recRectTouch;
        if (Logger.checkNull("Scan_HiActionMappingRelation", hiActionRect)) {
            recRectTouch = new Rect(0, 0, 0, 0);
        } else {
            // With select at (100,50), a left of 120 becomes 20; the ratio is not applied on this
            // path.
            int left = hiActionRect.left - mOffsetX;
            int top = hiActionRect.top - mOffsetY;
            int right = hiActionRect.right - mOffsetX;
            int bottom = hiActionRect.bottom - mOffsetY;
            recRectTouch = new Rect(left, top, right, bottom);
        }
        return recRectTouch;
    }
}
