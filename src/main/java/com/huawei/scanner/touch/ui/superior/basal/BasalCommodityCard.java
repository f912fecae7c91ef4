/*
 * A card that is as wide as the screen and shows one of three overlays (loading, network error or
 * load failure) for the state code passed to refreshUserState. Code 100 hides all three overlays.
 * A tap on the network-error overlay calls the retry listener, but only while the stored state is
 * 10. onFinishInflate looks up the overlays, and refreshUserState uses them, so inflation has to
 * finish before any state is set.
 */
package com.huawei.scanner.touch.ui.superior.basal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;
import com.huawei.base.log.Logger;

public class BasalCommodityCard extends RelativeLayout {
    /**
     * This can stay null; the click handler checks it before it calls onRetry.
     */
    private CommodityPage.OnRetryListener mOnRetryListener;

    private Context mContext;

    private RelativeLayout mLoadingLayout;

    /**
     * Holds the last code given to refreshUserState, so the click listener can tell whether a tap
     * should retry.
     */
    private int mAbnormalState;

    private RelativeLayout mNetFailedLayout;

    private RelativeLayout mFailedLayout;

    /**
     * Only the two-argument constructor fills this from EmotionConfig. The other constructors
     * leave it at 0, so onMeasure gives such a card zero height.
     */
    private int mHeight = 0;

    public BasalCommodityCard(Context context) {
        super(context);
        mContext = context;
    }

    public BasalCommodityCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeight = EmotionConfig.getBasalPageHeight(mContext);
    }

    public BasalCommodityCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setOnRetryListener(CommodityPage.OnRetryListener onRetryListener) {
        mOnRetryListener = onRetryListener;
    }

    /**
     * Built on the main looper, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (Logger.checkNull("Scan_BasalCommodityCard", msg)) {
                        return;
                    }
                    mHandler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The overlays are looked up only once. refreshUserState dereferences them, so it must be
        // called after this.
        mLoadingLayout = (RelativeLayout) findViewById(R.id.emotion_loading);

        mNetFailedLayout = (RelativeLayout) findViewById(R.id.net_error_layout);
        // Only the network-error overlay gets a click listener; taps on the loading and failure
        // overlays are not handled here.
        mNetFailedLayout.setOnClickListener(new AbnormalStateClickListener());

        mFailedLayout = (RelativeLayout) findViewById(R.id.commodity_loading_failed_layout);
    }

    private class AbnormalStateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap only retries in state 10, the state in which refreshUserState shows this
            // overlay. In any other state it does nothing.
            switch (mAbnormalState) {
                // 网络失败状态下点击重试
                case 10:
                    if (mOnRetryListener != null) {
                        mOnRetryListener.onRetry();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first because Android needs a measured size to be set. The size is then
        // replaced by the screen width and mHeight, whatever the parent's specs say.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ScreenUtil.getScreenWidth(mContext);
        setMeasuredDimension(width, mHeight);
    }

    /**
     * The codes are 101 loading, 10 network failure, 102 failure and 100 none shown. An unknown
     * code is still stored in mAbnormalState but changes no visibility; for example 5 leaves the
     * overlays as they were and turns off retry on tap.
     */
    public void refreshUserState(int stateCode) {
        mAbnormalState = stateCode;
        switch (stateCode) {
            case 101:
                mLoadingLayout.setVisibility(VISIBLE);
                mNetFailedLayout.setVisibility(INVISIBLE);
                mFailedLayout.setVisibility(INVISIBLE);
                break;
            case 10:
                mNetFailedLayout.setVisibility(VISIBLE);
                mLoadingLayout.setVisibility(INVISIBLE);
                mFailedLayout.setVisibility(INVISIBLE);
                break;
            case 102:
                mFailedLayout.setVisibility(VISIBLE);
                mLoadingLayout.setVisibility(INVISIBLE);
                mNetFailedLayout.setVisibility(INVISIBLE);
                break;
            case 100:
                mLoadingLayout.setVisibility(INVISIBLE);
                mFailedLayout.setVisibility(INVISIBLE);
                mNetFailedLayout.setVisibility(INVISIBLE);
                Logger.i("Scan_BasalCommodityCard", "Commodity State Card Invisible!");
                break;
            default:
                break;
        }
    }
}
