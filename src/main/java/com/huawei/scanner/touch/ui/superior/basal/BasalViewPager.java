/*
 * A ViewPager that ignores touch, so its pages can only be changed from code. It holds one
 * inflated CommodityPage and records the adapter's page titles as tags. refreshUserState passes a
 * state code to that page only when the tags include "COMMODITY_PAGE" and the type is
 * EMOTION_COMMODITY. Codes 0 and 1 also set the layout params again and tell the listener whether
 * the pager expanded or collapsed.
 */
package com.huawei.scanner.touch.ui.superior.basal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.base.log.Logger;

import java.util.ArrayList;

/**
 * 基础视图的ViewPager。
 *
 */
public class BasalViewPager extends ViewPager {
    private CommodityPage mCommodityPage;

    private OnPageChangeListener mOnPageChangeListener;

    private Context mContext;

    /**
     * Filled in setAdapter. Each call adds to the list and never clears it.
     */
    private ArrayList<String> mSupportPageTag = new ArrayList<>();

    public BasalViewPager(Context context) {
        super(context);
    }

    public BasalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Keeps two pages on each side of the current one alive. Only this constructor stores the
        // context and inflates the commodity page.
        setOffscreenPageLimit(2);
        inflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //屏蔽滑动手势
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adpater) {
        super.setAdapter(adpater);
        // Each title is cast to String. A title equal to "COMMODITY_PAGE" lets refreshUserState
        // forward codes to the commodity page.
        int count = adpater.getCount();
        for (int i = 0; i < count; i++) {
            String tag = (String) adpater.getPageTitle(i);
            mSupportPageTag.add(tag);
        }
    }

    private void inflate() {
        // Inflated with no parent, so this line does not attach the page to the pager.
        mCommodityPage = (CommodityPage) View.inflate(mContext, R.layout.emotion_fragment_commodity_layout, null);
    }

    /**
     * Gives back the commodity page for every type.
     */
    public BasePage getPage(EmotionGSONResult.EMOTION_TYPE type) {
        return mCommodityPage;
    }

    public void refreshUserState(int stateCode, EmotionGSONResult.EMOTION_TYPE emotionType) {
        if (Logger.checkNull("Scan_BasalViewPager", emotionType)) {
            return;
        }

        // For example, with the titles ["COMMODITY_PAGE"], EMOTION_COMMODITY and code 101, the
        // page gets refreshUserState(101). refreshLayoutParams then runs but does nothing for 101.
        if (mSupportPageTag.contains("COMMODITY_PAGE") && EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY == emotionType) {
            mCommodityPage.refreshUserState(stateCode);
        }

        refreshLayoutParams(stateCode, emotionType);
    }

    private void refreshLayoutParams(int stateCode, EmotionGSONResult.EMOTION_TYPE emotionType) {
        // 0 means expand and 1 means collapse. The pager's own params object is set again, which
        // asks for a new layout, and then the listener gets true or false. If the listener is
        // null, the call is logged and the method returns.
        switch (stateCode) {
            // 展开
            case 0:
                FrameLayout.LayoutParams paramExp = (FrameLayout.LayoutParams) BasalViewPager.this.getLayoutParams();
                BasalViewPager.this.setLayoutParams(paramExp);
                if (Logger.checkNull("Scan_BasalViewPager", mOnPageChangeListener)) {
                    return;
                }
                mOnPageChangeListener.onPageChange(true);
                break;
            // 收缩
            case 1:
                FrameLayout.LayoutParams paramCollopse = (FrameLayout.LayoutParams) BasalViewPager.this.getLayoutParams();
                BasalViewPager.this.setLayoutParams(paramCollopse);
                if (Logger.checkNull("Scan_BasalViewPager", mOnPageChangeListener)) {
                    return;
                }
                mOnPageChangeListener.onPageChange(false);
                break;
            default:
                break;
        }
    }

    /**
     * 页面变化监听器
     */
    public interface OnPageChangeListener {
        /**
         * 页面展开或收缩时回调
         *
         * @param expand true: 页面展开； false: 页面收缩
         */
        void onPageChange(boolean expand);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void scrollChanged(int scrollY, EmotionGSONResult.EMOTION_TYPE emotionType) {
        // Only EMOTION_INVALID does anything, and that is an error log; scrollY has no effect.
        switch (emotionType) {
            case EMOTION_INVALID:
                Logger.e("Scan_BasalViewPager", "INVALID State View Page!!!");
                break;
            default:
                break;
        }
    }
}
