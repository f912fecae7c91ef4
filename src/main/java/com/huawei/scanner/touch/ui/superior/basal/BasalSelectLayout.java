/*
 * A selection bar as wide as the screen and a fixed page height tall. It shows the commodity
 * selector only when exactly one recognition type is supported, and alphaHidden fades the bar out.
 */
package com.huawei.scanner.touch.ui.superior.basal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;
import com.huawei.base.log.Logger;

import java.util.ArrayList;

/**
 * 基础视图选择栏的布局
 *
 */
public class BasalSelectLayout extends LinearLayout {
    private Context mContext;

    private LinearLayout mCommoditySelector;

    private int mHeight = 0;

    public BasalSelectLayout(Context context) {
        super(context);
        mContext = context;
    }

    public BasalSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeight = EmotionConfig.getBasalPageHeight(mContext);
    }

    public BasalSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ScreenUtil.getScreenWidth(mContext);
        setMeasuredDimension(width, mHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The selector comes from the inflated XML and is kept here, so refreshLayout can detach
        // it and attach it again.
        mCommoditySelector = (LinearLayout) findViewById(R.id.commodity_selector);

    }

    public void setEmotionRecoType(ArrayList<EmotionGSONResult.EMOTION_TYPE> supportTypes) {
        refreshLayout(supportTypes);
    }

    private void refreshLayout(ArrayList<EmotionGSONResult.EMOTION_TYPE> supportTypes) {
        // Every child is detached, the selector included, and the selector comes back only for a
        // list of size 1. With two types, or a null list (which is logged), the bar is left empty.
        removeAllViews();
        if (!Logger.checkNull("Scan_BasalSelectLayout", supportTypes)) {
            if (1 == supportTypes.size()) {
                addView(mCommoditySelector);
            }
        }
    }

    public void alphaHidden() {
        // The bar is made INVISIBLE first. setFillAfter keeps the alpha at 0 once the 500 ms fade
        // has ended.
        this.setVisibility(INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        startAnimation(alphaAnimation);
    }
}
