/*
 * Shows short tips in a banner inside the activity's layout instead of a system Toast. initTip
 * finds toast_layout, sets a larger bottom margin on notched screens, and takes the tips_view text
 * inside it. If the layout is missing, it looks up tips_view in the whole activity and is retried
 * on later showTip calls. showTip(String) hides the tip after 1500 ms; the two-argument versions
 * show or hide it with no timer. The Handler is bound to the looper of the constructing thread.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;

public class HwToast {
    private Runnable mRunnable = new Runnable() {
        public void run() {
            HwToast.this.changeLayoutVisible(false);
        }
    };
    protected Activity mActivity;
    private Handler mHandler;
    protected TextView mTextView;
    protected RelativeLayout mToastLayout;

    public HwToast(Activity activity) {
        this.mActivity = activity;
        this.mHandler = new Handler();
        initTip();
    }

    protected void initTip() {
        this.mToastLayout = (RelativeLayout) this.mActivity.findViewById(R.id.toast_layout);
        if (this.mToastLayout != null) {
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) this.mToastLayout.getLayoutParams();
            textViewParams.bottomMargin = CustomConfigurationUtil.isNotchInScreen() ? (int) AppUtil.getDimenPixel(R.dimen.notch_tips_margin_bottom) : (int) AppUtil.getDimenPixel(R.dimen.tips_margin_bottom);
            this.mToastLayout.setLayoutParams(textViewParams);
            this.mTextView = (TextView) this.mToastLayout.findViewById(R.id.tips_view);
            return;
        }
        this.mTextView = (TextView) this.mActivity.findViewById(R.id.tips_view);
    }

    public void showTip(int resId) {
        String tipStr = this.mActivity.getString(resId);
        showTip(tipStr);
    }

    public void showTip(int resId, boolean visibility) {
        String tipStr = this.mActivity.getString(resId);
        showTip(tipStr, visibility);
    }

    public void showTip(String tip) {
        if (this.mToastLayout == null) {
            initTip();
        }
        if (this.mTextView != null) {
            this.mTextView.setText(tip);
        }
        changeLayoutVisible(true);
        // Clears any pending hide first, so each new tip stays for the full 1500 ms. Example: a
        // tip at 0 ms followed by another at 1000 ms stays visible until 2500 ms.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler.postDelayed(this.mRunnable, 1500);
    }

    /**
     * A hide still pending from showTip(String) is not removed here, so it still fires when due.
     */
    public void showTip(String tip, boolean visibility) {
        if (this.mToastLayout == null) {
            initTip();
        }
        if (visibility) {
            if (this.mTextView != null) {
                this.mTextView.setText(tip);
            }
            changeLayoutVisible(true);
            return;
        }
        changeLayoutVisible(false);
    }

    /**
     * Both views are toggled because tips_view may be standalone when toast_layout is absent.
     */
    public void changeLayoutVisible(boolean visibility) {
        int visible = visibility ? View.VISIBLE : View.GONE;
        if (this.mToastLayout != null) {
            this.mToastLayout.setVisibility(visible);
        }
        if (this.mTextView != null) {
            this.mTextView.setVisibility(visible);
        }
    }
}
