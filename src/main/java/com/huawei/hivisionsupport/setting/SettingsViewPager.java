/*
 * Sizes a settings view pager to fit the pages handed to it through setViews by measuring each
 * page and then fixing the pager's height to the tallest page, but never less than 355 dp. When
 * the needFullScreen attribute is set, the target becomes the screen height minus the
 * heightFromBottom offset. Both settings come from XML attributes in the two-argument constructor.
 * The offset can also be changed later through setHeightFromBottomPixel, which requests a fresh
 * measure. Until setViews is called, the pager measures like the base pager.
 */
package com.huawei.hivisionsupport.setting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.hivisionsupport.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

/**
 * Settings view pager.
 */
public class SettingsViewPager extends HwViewPager {
    private static final String TAG = "SettingsViewPager";
    private static final int DEFAULT_HEIGHT = BaseAppUtil.dpToPx(355.0F);
    /**
     * Stays null when the one-argument constructor is used, and Boolean.TRUE.equals reads that
     * null as false.
     */
    private Boolean isFullScreen;
    private List<View> mViews;
    /**
     * Pixels subtracted from the screen height in full-screen mode.
     */
    private int heightFromBottom = 0;

    public SettingsViewPager(Context context) {
        super(context);
    }

    public int getHeightFromBottomPixel() {
        return heightFromBottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec;
        Logger.logInfo(TAG,"onMeasure!");
        int heightMax = DEFAULT_HEIGHT;
        if (mViews == null) {
            Logger.logError(TAG, "mView is null!");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            int currentViewCount = mViews.size();
            for (int i = 0; i < currentViewCount; i++) {
                View currentView = mViews.get(i);
                // An UNSPECIFIED height lets each page report its natural height at the pager's
                // width.
                measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                currentView.measure(widthMeasureSpec, measureSpec);
                int currentHeight = currentView.getMeasuredHeight();
                if (currentHeight > heightMax) {
                    heightMax = currentHeight;
                }

                if (Boolean.TRUE.equals(isFullScreen)) {
                    // This assignment replaces whatever earlier pages gave. For example, a 2340 px
                    // screen with a 200 px offset yields 2140 px unless the last page measured is
                    // taller.
                    heightMax = Resources.getSystem().getDisplayMetrics().heightPixels - getHeightFromBottomPixel();
                    if (currentHeight > heightMax) {
                        heightMax = currentHeight;
                    }
                }
            }
        }
        // EXACTLY fixes the pager to heightMax whatever height the parent offered.
        measureSpec = MeasureSpec.makeMeasureSpec(heightMax, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    public void setHeightFromBottomPixel(int heightFromBottom) {
        this.heightFromBottom = heightFromBottom;
        // only request a new layout outside a layout pass and once the view has been laid out
        if (!isInLayout() && (getWidth() > 0 || getHeight() > 0)) {
            Logger.logInfo(TAG,"setHeightFromBottomPixel!");
            requestLayout();
        }
    }

    public void setViews(List<View> views) {
        mViews = views;
    }

    public SettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsViewPager);
        isFullScreen = typedArray.getBoolean(R.styleable.SettingsViewPager_needFullScreen, false);
        heightFromBottom = typedArray.getDimensionPixelSize(R.styleable.SettingsViewPager_heightFromBottom, 0);
        // Returns the TypedArray to the system, so both values must be read before this call.
        typedArray.recycle();
    }
}
