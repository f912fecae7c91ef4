/*
 * Serves a fixed list of prebuilt views as pager pages, one page per view. A view is added to the
 * pager when its page is instantiated and removed when its page is destroyed. The view itself
 * serves as the page key, so isViewFromObject matches by identity. Out-of-range positions are
 * logged: destroyItem then does nothing, and instantiateItem returns a new blank view.
 */
package com.huawei.hivisionsupport.welcome;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.List;

/**
 * View adapter for ViewPager.
 */

public class GuideViewPagerAdapter extends HwPagerAdapter {
    private static final String TAG = "GuideViewPagerAdapter";

    private List<View> mViews;

    public GuideViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position >= mViews.size() || position < 0) {
            Logger.logWarn(TAG, "destroyItem index out of bound, removed nothing.");
            return;
        }

        ((HwViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        int viewsCount = 0;
        if (mViews != null) {
            viewsCount = mViews.size();
        }
        return viewsCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position >= mViews.size() || position < 0) {
            Logger.logWarn(TAG, "instantiateItem index out of bound, returned 0th view.");
            // This blank view is built on the app context and is not added to the container.
            return new View(BaseAppUtil.getAppContext());
        }

        if (container instanceof HwViewPager) {
            ((HwViewPager) container).addView(mViews.get(position), 0);
        }
        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Only the exact view instance returned by instantiateItem matches its page.
        return (object instanceof View) && (view == (View) object);
    }
}
