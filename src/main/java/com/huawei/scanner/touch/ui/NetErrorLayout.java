/*
 * Network error screen with a settings button and a tap area that retries. After inflation it
 * places the info block at 30% of screen height, sends the button to system settings, and wires
 * the tap area to a connectivity check that hides the layout and notifies the listener once
 * online. On a pad, sizes are also adjusted by orientation and applied again on configuration
 * changes unless the network-error flag is set. The host calls setWebViewState to pick the icon
 * and text colour.
 */
package com.huawei.scanner.touch.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.util.ActivityUtil;
import com.huawei.scanner.touch.util.EnviromentUtil;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;

public class NetErrorLayout extends RelativeLayout {
    private static final String TAG = "Scan_NetErrorLayout";

    /**
     * May be null; it is checked before the dismiss callback.
     */
    private OnNetErrorDismissListener mListener;
    private boolean mIsCordovaWebView;
    /**
     * 网络连接情况页面判断
     */
    private boolean mIsShowNetworkErrorView;
    /**
     * Used for the screen sizes in the pad layout.
     */
    private Context mContext;

    /**
     * 点击事件回调
     * @param listener
     */
    public void setNetOnClickListener(NetErrorLayout.OnNetErrorDismissListener listener) {
        mListener = listener;
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public NetErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NetErrorLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order: top margin, settings button, tap area, then the pad layout;
        // setNetErrorViewStubShow computes the same top margin again.
        initNetErrorInfoLayoutPara();
        initSettingsButton();
        initMarginListener();
        setNetErrorViewStubShow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is recomputed only while mIsShowNetworkErrorView is false, so pad sizes then
        // follow orientation changes.
        if (!mIsShowNetworkErrorView) {
            Logger.flowInfo(TAG, "net error, show netError view");
            setNetErrorViewStubShow();
        }
    }

    private void initSettingsButton() {
        Button netSettingButton = (Button) findViewById(R.id.net_set_btn);
        netSettingButton.setOnClickListener(new OnNetSettingsClickListener());
        ImageView netErrorIcon = (ImageView) findViewById(R.id.net_error_icon);
        // setWebViewState may later replace the icon chosen here.
        netErrorIcon.setImageResource(R.drawable.ic_hitouch_abnormal_retry_black);
        netErrorIcon.setImageResource(R.drawable.ic_hitouch_abnormal_retry);
    }

    private void initNetErrorInfoLayoutPara() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_net_error);
        int screenHeight = ActivityUtil.getScreenHeight(EnviromentUtil.getAppContext());
        LayoutParams params = (LayoutParams) rl.getLayoutParams();
        // Example: a screen height of 2000 gives a top margin of 600.
        int top = (int) (0.3F * screenHeight);
        params.topMargin = top;
        rl.setLayoutParams(params);
    }

    private void initMarginListener() {
        RelativeLayout netErrorRl = (RelativeLayout) findViewById(R.id.rl_net_error_layout);
        netErrorRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays visible while offline; once connected it becomes GONE before onDismiss
                // runs, so the listener sees it already hidden.
                boolean isNetState = NetworkUtil2.isNetworkConnected();
                if (isNetState == false) {
                    Logger.flowInfo(TAG, "net connect failed!");
                } else {
                    setVisibility(View.GONE);
                    if (!Logger.checkNull(TAG, mListener)) {
                        mListener.onDismiss();
                    }
                }
            }
        });
    }

    /**
     * PAD 错误展示页面
     */
    private void setPadViewShow() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        ImageView netErrorIcon = (ImageView) findViewById(R.id.net_error_icon);
        TextView netErrorText = (TextView) findViewById(R.id.net_error_text);
        LayoutParams lp = (LayoutParams) netErrorText.getLayoutParams();
        LayoutParams lpImageView = (LayoutParams) netErrorIcon.getLayoutParams();
        // The pad icon is made square, with both sides from the same dimension.
        lpImageView.width = (int) getResources().getDimension(R.dimen.pad_abnormal_image_size);
        lpImageView.height = (int) getResources().getDimension(R.dimen.pad_abnormal_image_size);
        Button netSetBtn = (Button) findViewById(R.id.net_set_btn);
        LayoutParams lpt = (LayoutParams) netSetBtn.getLayoutParams();
        // Landscape example: screen height 1600 and margin 48 give a button width of 1200-48 =
        // 1152; the text gets half the screen width minus the margin. Portrait changes only the
        // button width and uses the error-text margin.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lpt.width = (int) (ScreenUtil.getScreenHeight(mContext) * 0.75f - getResources().getDimension(R.dimen.pad_set_btn_margin));
            lp.width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.5f - getResources().getDimension(R.dimen.pad_set_btn_margin));
            netErrorText.setLayoutParams(lp);
        } else {
            lpt.width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.75f - getResources().getDimension(R.dimen.pad_set_error_text_margin));
        }
        netSetBtn.setLayoutParams(lpt);
        netErrorIcon.setLayoutParams(lpImageView);
    }

    private void setNetErrorViewStubShow() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_net_error);
        LayoutParams params = (LayoutParams) rl.getLayoutParams();
        int top = (int) (0.3F * ActivityUtil.getScreenHeight(EnviromentUtil.getAppContext()));
        params.topMargin = top;
        rl.setLayoutParams(params);
        // The pad-specific sizing is applied only on a pad.
        if (ScreenUtil.isPad()) {
            setPadViewShow();
        }
    }

    /**
     * 根据不同的页面设置Icon和内容
     * @param flag
     */
    public void setWebViewState(boolean flag) {
        // With false the text becomes black and the icon the black one; with true only the icon
        // changes, and the text colour is left as it is.
        mIsCordovaWebView = flag;
        ImageView netErrorIcon = (ImageView) findViewById(R.id.net_error_icon);
        if (!mIsCordovaWebView) {
            TextView netErrorText = (TextView) findViewById(R.id.net_error_text);
            netErrorText.setTextColor(getResources().getColor(R.color.text_black_100));
            netErrorIcon.setImageResource(R.drawable.ic_hitouch_abnormal_retry_black);
        } else {
            netErrorIcon.setImageResource(R.drawable.ic_hitouch_abnormal_retry);
        }
    }

    public void setNetworkErrorViewState(boolean flag) {
        // Only stores the flag read by onConfigurationChanged; it does not show or hide the view.
        mIsShowNetworkErrorView = flag;
    }

    private static class OnNetSettingsClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens system settings through the application context.
            ActivityUtil.jumpToSettings(EnviromentUtil.getAppContext());
        }
    }

    /**
     * Layout 点击事件回调
     */
    public interface OnNetErrorDismissListener {
        /**
         * Called only after a tap finds the network connected and the layout has been hidden.
         */
        void onDismiss();
    }
}
