/*
 * A pager that measures each page it was given at its natural height and fixes its own height to
 * the tallest one, so pages of different heights share one pager height. Pages are supplied
 * through setViews; until then, or with an empty list, the height is MIN_HEIGHT.
 */
package com.huawei.scanner.activity.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.base.log.Logger;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

/**
 * 欢迎页滑动类
 */
public class WelcomeViewPager extends HwViewPager {
    private static final int MIN_HEIGHT = BaseAppUtil.dpToPx(0.0f);
    private List<View> views;

    /**
     * 自定义viewpager,高度取所有page中的最大高度
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public WelcomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.info("WelcomeViewPager", "onMeasure");
        int height = MIN_HEIGHT;
        if (views != null) {
            int viewSize = views.size();
            for (int i = 0; i < viewSize; i++) {
                View view = views.get(i);
                // Each page gets the pager's width spec and an UNSPECIFIED height, so it reports
                // its natural height; pages of 400, 520 and 480 px give a pager height of 520 px.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }
        }
        // EXACTLY makes the parent class use this height whatever height spec the pager itself
        // received.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置滑动view
     *
     * @param views 设置的view
     */
    public void setViews(List<View> views) {
        this.views = views;
    }
}
