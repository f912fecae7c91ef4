/*
 * Pads a LinearLayout so its content clears the side regions of the display. On each insets pass,
 * on Q or higher, it reads the left and right side widths from the platform's side-region data
 * when that data exists. It keeps those widths in fields and applies them as left and right
 * padding before passing the insets on to LinearLayout.
 */
package com.huawei.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

public class SettingBaseLinearLayout extends LinearLayout {
    private static final String TAG = "SettingBaseLinearLayout";
    private int mSideWidthLeft = 0;
    private int mSideWidthRight = 0;

    public SettingBaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (displaySideRegionEx != null) {
                this.mSideWidthLeft = displaySideRegionEx.getSideWidth(0);
                this.mSideWidthRight = displaySideRegionEx.getSideWidth(2);
                Logger.logInfo(TAG, "mSideWidthLeft/mSideWidthRight: " + this.mSideWidthLeft + "/" + this.mSideWidthRight);
            }
        }
        // This runs even when no region was read, so the last widths read stay applied, which are
        // 0 until a region is first seen.
        setPadding(this.mSideWidthLeft, 0, this.mSideWidthRight, 0);
        return super.onApplyWindowInsets(insets);
    }
}
