/*
 * Pager adapter over a fixed list of prebuilt page views. It adds a page's view to the container
 * when the pager asks for it, removes that view on destroy, and uses the view itself as the page
 * key.
 */
package com.huawei.hivisionsupport.setting;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

public class FunctionIntroductionPagerAdapter extends HwPagerAdapter {
    private List<View> mViews;

    public FunctionIntroductionPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside the list are ignored, so nothing is removed for them.
        if ((position >= 0) && (position < mViews.size())) {
            container.removeView(mViews.get(position));
        }
    }

    @Override
    public int getCount() {
        if (mViews != null) {
            return mViews.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if ((position >= 0) && (position < mViews.size())) {
            // Inserts the page view at child index 0 and returns it as the key that
            // isViewFromObject compares by identity. An out-of-range position gets a new Object
            // that never matches any view.
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        } else {
            return new Object();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
