/*
 * Provides an invisible drawable (draw does nothing) that reports a 25dp border size and grows any
 * Rect passed to setBounds by half of 25dp on every side. Example: if 25dp is 50px, then
 * Rect(100,100,200,200) becomes (75,75,225,225). Only the Rect overload is expanded; the int
 * overload of setBounds is inherited unchanged.
 */
package com.huawei.scanner.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.huawei.scanner.util.AppUtil;

public class FloatDrawable extends Drawable {
    public void draw(Canvas canvas) {
    }

    public int getBorderWidth() {
        return AppUtil.dpToPixel(25.0f);
    }

    public int getBorderHeight() {
        return AppUtil.dpToPixel(25.0f);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return 0;
    }

    public void setBounds(Rect bounds) {
        super.setBounds(new Rect(bounds.left - (AppUtil.dpToPixel(25.0f) / 2), bounds.top - (AppUtil.dpToPixel(25.0f) / 2), bounds.right + (AppUtil.dpToPixel(25.0f) / 2), bounds.bottom + (AppUtil.dpToPixel(25.0f) / 2)));
    }
}
