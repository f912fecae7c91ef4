/*
 * Forces an exact measured size on its children's layout. On devices or orientations matching the
 * listed checks it uses the full screen size. Otherwise it uses the largest box of the stored
 * aspect ratio that fits the space offered, with padding excluded and then added back.
 * setAspectRatio validates and possibly inverts the ratio, and requests a new layout only when the
 * stored value changes.
 */
package com.huawei.scanner.mode.main.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;

/**
 * Layout which will adjust its width and height to the given aspect ratio.
 */
public class PreviewFrameLayout extends RelativeLayout {
    /**
     * The constructor immediately passes 2.0 through setAspectRatio, which inverts it to 0.5 when
     * the configuration orientation is portrait or landscape.
     */
    private double aspectRatio = 2.0;

    private Context context;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAspectRatio(2.0);
    }

    private double getAspect() {
        return aspectRatio;
    }

    private void setAspect(double aspect) {
        aspectRatio = aspect;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = 0;
        int previewHeight = 0;
        // In this branch the incoming measure specs are ignored entirely.
        if (OrientationController2.getOrientation() == 0
                || BaseAppUtil.isFoldableDevice() || ScreenUtil.isTablet() || DeviceConfig.hasNotch()) {
            previewWidth = ScreenUtil.getScreenWidth(context);
            previewHeight = ScreenUtil.getScreenHeight(context);
        } else {
            int originalWidth = MeasureSpec.getSize(widthSpec);
            int originalHeight = MeasureSpec.getSize(heightSpec);
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            originalWidth -= horizontalPadding;
            originalHeight -= verticalPadding;
            // Example with 1000x600 available: ratio 0.5 gives 1000 > 300, so 300x600; ratio 2.0
            // gives 1000 > 1200 false, so 1000x500. Adding 0.5 before the int cast rounds to the
            // nearest pixel.
            if (originalWidth > originalHeight * aspectRatio) {
                previewWidth = (int) ((originalHeight * aspectRatio) + 0.5);
                previewHeight = originalHeight;
            } else {
                previewWidth = originalWidth;
                previewHeight = (int) ((originalWidth / aspectRatio) + 0.5);
            }
            previewWidth += horizontalPadding;
            previewHeight += verticalPadding;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Sets aspect ratio.
     */
    public final void setAspectRatio(double ratio) {
        // A zero or negative ratio throws IllegalArgumentException. A ratio above 1 is inverted in
        // portrait or landscape, so 2.0 is stored as 0.5.
        if (ratio <= 0.0) {
            throw new IllegalArgumentException();
        }

        int orientation = getResources().getConfiguration().orientation;
        if ((ratio > 1.0) && ((orientation == Configuration.ORIENTATION_PORTRAIT)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE))) {
            ratio = 1 / ratio;
        }

        // Compares with AppDisplayUtil.isDoubleEqual so that a repeated ratio causes no extra
        // layout pass.
        if (!AppDisplayUtil.isDoubleEqual(getAspect(), ratio)) {
            setAspect(ratio);
            requestLayout();
        }
    }
}
