/*
 * Lets the introduction pager take the height of its tallest page, never less than 355 dp, so the
 * height stays the same while swiping. The fragment must call setViews before measurement; until
 * then the default HwViewPager measurement is used.
 */
package com.huawei.scanner.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

/**
 * ViewPager for Function Introduction
 */
public class SettingsViewPager extends HwViewPager {
    private static final String TAG = "SettingsViewPager";

    private static final int minHeight = BaseAppUtil.dpToPx(355.0F);

    private List<View> views;

    public SettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = minHeight;
        if (views == null) {
            Logger.error(TAG, "mView is null!");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int viewCount = views.size();

        for (int i = 0; i < viewCount; i++) {
            View view = views.get(i);
            // Each page is measured with the pager's width spec and no height limit, which gives
            // its natural height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }

        // For example, pages of 300 and 400 dp give an exact height of 400 dp, while pages that
        // are all under 355 dp give 355 dp.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViews(List<View> views) {
        this.views = views;
    }
}
