package com.huawei.scanner.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.ConstantValue;
import com.huawei.base.log.Logger;

/**
 * A layout which handles scaling preview size
 */
public class PreviewFrameLayout extends RelativeLayout {
    /**
     * Keeps its children at the width/height ratio mAspectRatio, scaled to fit inside the space it
     * is offered.
     */
    private static final String TAG = "Scan_PreviewFrameLayout";
    private double mAspectRatio = ConstantValue.PREVIEW_RATIO;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAspectRatio(mAspectRatio);
    }


    private double getAspect() {
        Logger.d(TAG, "getAspect mAspectRatio:" + mAspectRatio);
        return mAspectRatio;
    }

    private void setAspect(double aspect) {
        mAspectRatio = aspect;
        Logger.d(TAG, "setAspect mAspectRatio:" + mAspectRatio);
    }

    public void setAspectRatio(double ratio) {
        Logger.d(TAG, "setAspectRatio ratio:" + ratio);
        // A zero or negative ratio throws IllegalArgumentException.
        if (ratio <= 0.0) {
            throw new IllegalArgumentException();
        }
        int orientation = this.getResources().getConfiguration().orientation;
        // In portrait a ratio above 1 is inverted, and in landscape a ratio below 1. For example,
        // in portrait 16/9 ≈ 1.78 becomes 0.5625.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && ratio>1.0 ||
                orientation == Configuration.ORIENTATION_LANDSCAPE && ratio<1.0) {
            ratio = 1/ratio;
        }

        // Layout is requested only when the ratio actually changes.
        if (!AppUtil.doubleEqual(getAspect(), ratio)) {
            setAspect(ratio);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);

        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // Resize the preview frame with correct aspect ratio.
        previewWidth -= hPadding;
        previewHeight -= vPadding;

        // Keeps the largest box of the ratio inside the padded space, rounding half up. For
        // example, 1080x2340 at 0.75: 1080 is not above 1755, so the height becomes 1080/0.75 =
        // 1440, giving 1080x1440.
        boolean widthLonger = previewWidth > previewHeight * mAspectRatio;
        if (widthLonger) {
            previewWidth = (int) (previewHeight * mAspectRatio + 0.5);
        } else {
            previewHeight = (int) (previewWidth / mAspectRatio + 0.5);
        }

        // Add the padding of the border.
        previewWidth += hPadding;
        previewHeight += vPadding;

        // Ask children to follow the new preview dimension.
        super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
    }
}
