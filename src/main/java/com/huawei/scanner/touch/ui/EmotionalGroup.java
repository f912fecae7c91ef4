/*
 * Coordinates a top interactive page with a bottom drawer that holds a pager of result pages, and
 * keeps the selected recognition type in step between them. Inflation wires listeners to both
 * pages and the pager. Drawer scroll results become status-bar callbacks to the host and
 * main-thread messages that restyle the top page. refreshUserState sends an incoming state code to
 * the pager and the top page, and shows the commodity page for some codes. mCurrentType is written
 * by the option-selection, page-swipe and setEmotionRecoType paths.
 */
package com.huawei.scanner.touch.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.protocol.EmotionGSONResult.EMOTION_TYPE;
import com.huawei.scanner.touch.ui.superior.basal.BasalViewPager;
import com.huawei.scanner.touch.ui.superior.basal.CommodityPage;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;

import java.util.ArrayList;

/**
 * OCR和Commodity UI合集
 *
 */
public class EmotionalGroup extends RelativeLayout implements BasalViewPager.OnPageChangeListener {
    private static final String TAG = "Scan_EmotionalGroup";

    private Context mContext;

    /**
     * 识别类型
     */
    private EmotionGSONResult.EMOTION_TYPE mCurrentType = EMOTION_TYPE.EMOTION_INVALID;

    /**
     * 顶部交互页面
     */
    private SuperiorPage mSuperiorPage;

    /**
     * 底部结果页面
     */
    private ResolverDrawerLayout mBasalPage;

    /**
     * ViewPager
     */
    private BasalViewPager mViewPager;

    /**
     * 商品结果页面
     */
    private CommodityPage mCommodityPage;

    /**
     * Receives status-bar and full-page notifications; may be null, and each call site checks it
     * before use.
     */
    private OnEmotionGroupStateChangedListener mEmotionGroupStateChangedListener;

    public EmotionalGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public EmotionalGroup(Context context) {
        this(context, null);
        mContext = context;
    }

    public EmotionalGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by id after inflation, so the layout must contain these ids with
        // these view classes or the casts fail.
        mSuperiorPage = (SuperiorPage) findViewById(R.id.superior_content);
        mSuperiorPage.setStateChangedListener(new OnSuperiorStateChangedListener());

        mBasalPage = (ResolverDrawerLayout) findViewById(R.id.basal_content);
        mBasalPage.setStateChangedListener(new OnBasalStateChangedListener());

        // The pager is searched inside the drawer, not the whole group.
        mViewPager = (BasalViewPager) mBasalPage.findViewById(R.id.basal_pager);
        mViewPager.setOnPageChangeListener(new LocalPageListener());
        mViewPager.setOnPageChangeListener(this);

        mCommodityPage = (CommodityPage) mViewPager.getPage(EMOTION_TYPE.EMOTION_COMMODITY);
        // If the pager has no commodity page, retry wiring and hiding are both skipped.
        if (!Logger.checkNull(TAG, mCommodityPage)) {
            mCommodityPage.setOnRetryListener(new CommodityPage.OnRetryListener() {
                @Override
                public void onRetry() {
                    if (!Logger.checkNull(TAG, mSuperiorPage)) {
                        // A retry on the commodity page re-issues the request through the top
                        // page.
                        mSuperiorPage.retryRequestMission();
                    }
                }
            });
            // Starts hidden; refreshUserState animates it in for codes 10, 11, 100 and 102.
            mCommodityPage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageChange(boolean full) {
        // Forwards the pager's full-page change to the host listener, when one is set.
        if (!Logger.checkNull(TAG, mEmotionGroupStateChangedListener)) {
            mEmotionGroupStateChangedListener.onPageChange(full);
        }
    }

    public void setEmotionGroupStateChangedListener(OnEmotionGroupStateChangedListener mEmotionGroupStateChangedListener) {
        this.mEmotionGroupStateChangedListener = mEmotionGroupStateChangedListener;
    }

    /**
     * True only when the scroll ends exactly at 0, e.g. y=600, dy=-600; a sum above 0 logs a
     * collapse and returns false, and a sum below 0 also returns false.
     */
    private boolean isBasalUpFling(int y, int dy) {
        boolean result = false;
        if ((y + dy) == 0) {
            Logger.i(TAG, "Basal Page Fling Up To Full Page! startY :" + y + "; dy:" + dy);
            result = true;
        } else if ((y + dy) > 0) {
            Logger.i(TAG, "Basal Page Collipsed To Mini Page! startY :" + y + "; dy:" + dy);
            result = false;
        }
        return result;
    }

    private static final int MSG_ACTION_BAR_WHITE = 0;
    private static final int MSG_ACTION_BAR_TRANSLUCENT = 1;
    /**
     * The field initializer runs after the RelativeLayout constructor, so getContext() is already
     * set; messages are handled on the main looper. Both codes refresh the top page with arg1,
     * which is sent as 0 for white and 1 for translucent.
     */
    private Handler mHandler = new Handler(this.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Logger.checkNull(TAG, msg)) {
                return;
            }
            switch (msg.what) {
                case MSG_ACTION_BAR_TRANSLUCENT:
                case MSG_ACTION_BAR_WHITE:
                    mSuperiorPage.refreshUserState(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private class OnSuperiorStateChangedListener implements SuperiorPage.SuperiorStateChangedListener {
        @Override
        public void onOptionsItemSelected(EMOTION_TYPE type) {
            if (!Logger.checkNull(TAG, mSuperiorPage)) {
                // Order matters: the type is stored before the height refresh, and the drawer is
                // collapsed only after its maximum collapsed height has been set.
                mSuperiorPage.refreshRectState(type);
            }
            if (!Logger.checkNull(TAG, mBasalPage)) {
                mBasalPage.setVisibility(VISIBLE);
                mBasalPage.setCurrentEmotionRecoType(type);
            }
            mCurrentType = type;
            refreshBasalPageHeight();
            if (!Logger.checkNull(TAG, mBasalPage)) {
                mBasalPage.setCollipsedState(ResolverDrawerLayout.DRAWER_STATE.COLLIPSE);
            }
        }
    }

    private class OnBasalStateChangedListener implements ResolverDrawerLayout.BasalStateChangedListener {

        @Override
        public void onScrollPostionChanged(int y, EMOTION_TYPE nowType) {
            if (mSuperiorPage != null) {
                mSuperiorPage.scrollChanged(y, nowType);
            }
        }

        @Override
        public void onScrollChanged(int startY, int dy, int duration) {
            // A move from a nonzero start with |dy| under 700 counts as a plain touch: state 0 is
            // reported only if it lands exactly at 0 (e.g. startY=300, dy=-300), and no restyling
            // message is posted.
            if (startY != 0 && Math.abs(dy) < 700) {
                if (startY + dy == 0) {
                    if (!Logger.checkNull(TAG, mEmotionGroupStateChangedListener)) {
                        mEmotionGroupStateChangedListener.onStatusbarChanged(0);
                    }
                }
                Logger.i(TAG, "No nothing here, User just touch on!");
            } else {
                // Otherwise (start 0 or |dy| of 700 or more): landing at 0 reports 0 and posts
                // white, landing above 0 reports 1 and posts translucent, and landing below 0 does
                // neither. Example: startY=900, dy=-900 gives 0.
                if (isBasalUpFling(startY, dy)) {
                    if (!Logger.checkNull(TAG, mEmotionGroupStateChangedListener)) {
                        mEmotionGroupStateChangedListener.onStatusbarChanged(0);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ACTION_BAR_WHITE, 0, 0, null));
                }

                if ((startY + dy) > 0) {
                    if (!Logger.checkNull(TAG, mEmotionGroupStateChangedListener)) {
                        mEmotionGroupStateChangedListener.onStatusbarChanged(1);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ACTION_BAR_TRANSLUCENT, 1, 0, null));
                }
            }
        }
    }

    /**
     * Sends a state code to the top page and the pager; unlisted codes are ignored. For 2 and 3
     * the top page is updated first, for the other codes the pager is.
     */
    public void refreshUserState(int state, EmotionGSONResult.EMOTION_TYPE type) {
        Logger.i(TAG, "refreshUserState state is " + state + " type is " + type);
        int originState = state;
        // If this reports true, the code is handled as 3, while the pager still receives the
        // original code.
        if (processInitLoadingTimeOut(state, type)) {
            state = 3;
        }

        switch (state) {
            case 2:
                mSuperiorPage.refreshUserState(state);
                mViewPager.refreshUserState(state, type);
                break;
            case 3:
                mSuperiorPage.refreshUserState(state);
                mViewPager.refreshUserState(originState, type);
                break;
            case 5:
            case 101:
            case 1001:
            case 1002:
                mViewPager.refreshUserState(state, type);
                mSuperiorPage.refreshUserState(state);
                break;
            case 10:
            case 11:
            case 100:
            case 102:
                // Animated in only when it is not already VISIBLE.
                if (mCommodityPage.getVisibility() != View.VISIBLE) {
                    mCommodityPage.fastOutSlowIn();
                }
                mViewPager.refreshUserState(state, type);
                mSuperiorPage.refreshUserState(state);
                break;
            default:
                break;
        }
    }

    private boolean processInitLoadingTimeOut(int state, EmotionGSONResult.EMOTION_TYPE type) {
        return false;
    }

    private void refreshBasalPageHeight() {
        if (mContext != null) {
            // Collapsed height is the basal page height plus twice the vertical margin, e.g. 800 +
            // 2*24 = 848 pixels; the real screen height is passed as the initial height.
            int height = EmotionConfig.getBasalPageHeight(mContext) +
                                     mContext.getResources().getDimensionPixelSize(R.dimen.emotional_vert_margin) * 2;
            int initHeight = AppUtil.getRealScreenHeight(mContext);
            mBasalPage.setMaxCollapsedHeight(height);
            mBasalPage.setMaxCollapsedHeightSmall(100);
            Logger.i(TAG, "height:" + initHeight);
            mBasalPage.setInitCollapsed(true, initHeight, height);
            mBasalPage.requestLayout();
        }
    }

    /**
     * Tracks pager swipes. onPageSelected stores the target index, and the next onPageScrolled
     * applies it when it differs from the current index. Index 0 selects commodity and index 1
     * OCR, updating the top page, the drawer and mCurrentType; -1 means nothing is pending.
     */
    private class LocalPageListener implements ViewPager.OnPageChangeListener {
        private int selectedPageIndex = -1;
        private int currentPageIndex = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.i(TAG, "onPageScrollStateChanged state:" + state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.i(TAG, "onPageScrolled position:" + position + "; positionOffset:"
                    + positionOffset + "; positionOffsetPixels:" + positionOffsetPixels);

            if (selectedPageIndex >= 0) {
                Logger.i(TAG, "Final Selected Page index:" + selectedPageIndex
                        + "; currentPageIndex:" + currentPageIndex);
                if (currentPageIndex != selectedPageIndex) {
                    if (selectedPageIndex == 0) {
                        mSuperiorPage.refreshRectState(EMOTION_TYPE.EMOTION_COMMODITY);
                        mBasalPage.setCurrentEmotionRecoType(EMOTION_TYPE.EMOTION_COMMODITY);
                        mCurrentType = EMOTION_TYPE.EMOTION_COMMODITY;
                    }
                    if (selectedPageIndex == 1) {
                        selectedPageIndex = -1;

                        mSuperiorPage.refreshRectState(EMOTION_TYPE.EMOTION_OCR);
                        mBasalPage.setCurrentEmotionRecoType(EMOTION_TYPE.EMOTION_OCR);
                        mCurrentType = EMOTION_TYPE.EMOTION_OCR;
                    }

                    currentPageIndex = selectedPageIndex;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            Logger.i(TAG, "onPageSelected position:" + position);
            selectedPageIndex = position;
        }
    }

    /**
     * types must be non-empty: its first entry becomes the current type, and ArrayList.get throws
     * on an empty list.
     */
    public void setEmotionRecoType(ArrayList<EmotionGSONResult.EMOTION_TYPE> types) {
        mSuperiorPage.setEmotionRecoType(types);
        mCurrentType = types.get(0);
    }

    /**
     * Returns whichever type was last set by an option selection, a page swipe or
     * setEmotionRecoType.
     */
    public EmotionGSONResult.EMOTION_TYPE getEmotionRecoType() {
        return mCurrentType;
    }

    /**
     * Implemented by the host; onStatusbarChanged receives 0 or 1 as sent by the drawer scroll
     * handler.
     */
    public interface OnEmotionGroupStateChangedListener {
        /**
         * 状态栏变化
         */
        void onStatusbarChanged(int state);

        /**
         * 页面全屏
         */
        void onPageChange(boolean full);
    }
}
