/*
 * Fixes the welcome pager's height to that of its tallest page. Each view passed to setViews is
 * measured with an unspecified height at the pager's own width, and the largest measured height
 * becomes an exact height spec for the base pager. With no views set, the height is
 * DEFAULT_HEIGHT, converted from 0 dp. Pages taller than the parent's offered height still get
 * their full height.
 */
package com.huawei.hivisionsupport.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

/**
 * WelcomeViewPager.
 */

public class WelcomeViewPager extends HwViewPager {
    private static final String TAG = "WelcomeViewPager";
    private static final int DEFAULT_HEIGHT = BaseAppUtil.dpToPx(0.0F);
    private List<View> mViews;

    public WelcomeViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec;
        Logger.logInfo(TAG, "onMeasure");
        int heightMax = DEFAULT_HEIGHT;

        if (mViews != null) {
            int currentViewCount = mViews.size();
            for (int i = 0; i < currentViewCount; i++) {
                View currentView = mViews.get(i);
                measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                currentView.measure(widthMeasureSpec, measureSpec);
                int currentHeight = currentView.getMeasuredHeight();
                if (currentHeight > heightMax) {
                    heightMax = currentHeight;
                }
            }
        }

        // EXACTLY overrides the parent's height spec, so the pager keeps heightMax even under an
        // AT_MOST limit.
        measureSpec = MeasureSpec.makeMeasureSpec(heightMax, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    public void setViews(List<View> views) {
        mViews = views;
    }

    public WelcomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
