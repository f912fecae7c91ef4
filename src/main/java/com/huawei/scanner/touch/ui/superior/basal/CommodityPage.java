/*
 * Hosts a web view for commodity content and switches it, an abnormal-state card and a
 * network-error layout (inflated on first use) according to integer page states passed to
 * refreshUserState. A nested web view client reports page start, visible commit and load errors. A
 * page start shows the loading indicator and arms a 20-second handler timeout; a visible commit
 * cancels the timeout and hides the indicator; an error or an expired timeout shows the error
 * view. Expanded state 0 shows the action bar and collapsed state 1 shows the tablet bar, each
 * swapped in with staggered alpha fades. Views are looked up in onFinishInflate, so most methods
 * assume it has already run.
 */
package com.huawei.scanner.touch.ui.superior.basal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.ui.EmotionCustomActionBar;
import com.huawei.scanner.touch.ui.NetErrorLayout;
import com.huawei.scanner.touch.ui.web.CommodityWebView;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.base.log.Logger;

public class CommodityPage extends BasePage {
    private static final String TAG = "Scan_CommodityPage";

    /**
     * Message codes for mHandler: STARTTIMEOUT arms the error timer, FINISHTIMEOUT cancels it and
     * SHOWNETWORKERROR fires it.
     */
    private static final int STARTTIMEOUT = 0;

    private static final int FINISHTIMEOUT = 1;

    private static final int SHOWNETWORKERROR = 2;

    private CommodityWebView mCommodityWebView;

    /**
     * 当前是否显示了网络异常界面
     */
    private boolean mIsShowNetworkErrorView = false;

    /**
     * While the stub is still uninflated it has a parent, and after inflate it has none;
     * showNetErrorView uses this to tell the first call from later ones.
     */
    private ViewStub mNetErrorViewStub;

    private BasalCommodityCard mCommodityCard;

    private Context mContext;

    private Activity mActivity;

    private RelativeLayout mCommodityWebContainer;

    private NetErrorLayout mNetErrorLayout;

    private RelativeLayout mTabletBar;

    /**
     * Loaded only by the (Context, AttributeSet) constructor, which layout inflation uses; it
     * becomes the web container background in collapsed state 1.
     */
    private Drawable mWebBackgroundDrawable;

    /**
     * 自定义actionbar
     */
    private EmotionCustomActionBar mActionBar;

    /**
     * 可视化引擎webview，页面返回按钮
     */
    private ImageButton mActionBarBack;

    private ImageButton mActionBarRefresh;

    private LinearLayout mLoadingLayout;

    /**
     * 感叹号网络异常重试回调接口
     */
    private OnRetryListener mOnRetryListener;

    /**
     * 页面是否展开
     */
    private boolean mIsPageExpend = false;

    /**
     * True while the web content sits at its top; state 1001 sets it and state 1002 clears it.
     */
    private boolean mIsScrolledTop = true;

    private ScrolledTopCallback mScrolledTopCallback;

    /**
     * Also used by NetErrorListener to reload the page that had not committed.
     */
    CommodityWebViewClient mCommodityWebViewClient;

    /**
     * Each page start sends STARTTIMEOUT, which queues SHOWNETWORKERROR 20 000 ms later.
     * FINISHTIMEOUT removes every pending SHOWNETWORKERROR, so two starts followed by one commit
     * leave no error pending.
     */
    private Handler mHandler = new Handler() {
        // 重写handleMessage（）方法，此方法在UI线程运行
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(android.os.Message msg) {
            Logger.d(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case STARTTIMEOUT:
                    // 20 * 1000 = 20 000 ms between a page start and the error view, unless a
                    // commit cancels it first.
                    sendEmptyMessageDelayed(SHOWNETWORKERROR, 20 * 1000);
                    break;
                case FINISHTIMEOUT:
                    removeMessages(SHOWNETWORKERROR);
                    break;
                case SHOWNETWORKERROR:
                    showNetErrorView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public String getPageTag() {
        return "COMMODITY_PAGE";
    }

    /**
     * 感叹号网络异常重试回调接口
     *
     */
    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * 定义页面翻到顶部滑动时回调接口
     *
     */
    public interface ScrolledTopCallback {
        void onScrolledTop(float distanceX, float distanceY);
    }

    public void setScrolledTopCallback(ScrolledTopCallback scrolledTopCallback) {
        mScrolledTopCallback = scrolledTopCallback;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.mOnRetryListener = onRetryListener;
    }

    /**
     * Both shorter constructors delegate to the three-argument one, which already sets mContext.
     */
    public CommodityPage(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public CommodityPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        mWebBackgroundDrawable = context.getDrawable(R.drawable.card_background_rect);
    }

    public CommodityPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * For an inflated layout this runs after onFinishInflate, so mCommodityCard has been looked up
     * by the time the card is sized.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setCardParas();
    }

    /**
     * The cast requires the card's parent to be a RelativeLayout. The card height is set to one
     * basal page height from EmotionConfig.
     */
    private void setCardParas() {
        if (!Logger.checkNull(TAG, mCommodityCard)) {
            RelativeLayout.LayoutParams para
                    = (RelativeLayout.LayoutParams) mCommodityCard.getLayoutParams();
            para.height = EmotionConfig.getBasalPageHeight(mContext);
            mCommodityCard.setLayoutParams(para);
        }
    }

    /**
     * The looked-up views are used without null checks, so the layout must contain the web view,
     * card, back and refresh buttons and loading layout IDs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.i(TAG, "CommodityPage onFinishInflate");
        mCommodityWebView = findViewById(R.id.web_content);
        mCommodityWebViewClient = new CommodityWebViewClient();
        mCommodityWebView.setHiTouchWebViewClient(mCommodityWebViewClient);
        mCommodityWebContainer = findViewById(R.id.commodity_web_container);
        mNetErrorViewStub = findViewById(R.id.viewstub_net_error);
        mActionBar = findViewById(R.id.actionbar);
        mTabletBar = findViewById(R.id.tablet);
        mCommodityCard = findViewById(R.id.commodity_abnormal_state);
        // The card's retry is forwarded to mOnRetryListener at click time, so the listener may be
        // set after inflation.
        mCommodityCard.setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                if (!Logger.checkNull(TAG, mOnRetryListener)) {
                    mOnRetryListener.onRetry();
                }
            }
        });

        mActionBarBack = findViewById(R.id.image_btn);
        mActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the activity only if setActivity was called beforehand.
                if (!Logger.checkNull(TAG, mActivity)) {
                    mActivity.finish();
                }
            }
        });

        mActionBarRefresh = findViewById(R.id.image_btn_refresh);
        mActionBarRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommodityWebView.reload();
                Logger.i(TAG, "Refresh");
            }
        });

        mLoadingLayout = findViewById(R.id.progress_commodity_loading);

        // Scrolls are passed on only when the page is expanded (state 0) and the last scroll state
        // was 1001; either flag false drops the event.
        mCommodityWebView.setScrollCallBcak(new CommodityWebView.PositiveScrollCallBcak() {
            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (mIsScrolledTop && mIsPageExpend) {
                    if (!Logger.checkNull(TAG, mScrolledTopCallback)) {
                        mScrolledTopCallback.onScrolledTop(distanceX, distanceY);
                    }
                }
            }
        });
    }

    /**
     * 获取可视化引擎webview
     * 
     * @return CommodityWebView
     */
    public CommodityWebView getCommodityWebView() {
        return mCommodityWebView;
    }

    /**
     * Returns false for states 101, 102, 10, 5 and -1 and true for any other; for example
     * mCurrentState 0 gives true. mCurrentState is held by BasePage.
     */
    @Override
    public boolean getPageFlingVerticalState() {
        Logger.i(TAG, "current state:" + mCurrentState);

        if (mCurrentState == 101 || mCurrentState == 102
                || mCurrentState == 10 || mCurrentState == 5
                || mCurrentState == -1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void refreshUserState(int pageState) {
        Logger.i(TAG, "refreshUserState state is " + pageState);
        super.refreshUserState(pageState);
        switch (pageState) {
            // Expanded: the card is hidden, the web view is shown on a plain color and given touch
            // state 0, and the action bar fades in.
            case 0:
                mIsPageExpend = true;
                mCommodityCard.setVisibility(View.GONE);
                int color = getContext().getResources().getColor(R.color.loading_background_color);
                mCommodityWebContainer.setBackgroundColor(color);
                mCommodityWebView.setVisibility(View.VISIBLE);
                mCommodityWebView.setTouchableState(0);
                showActionBar();
                break;
            // Collapsed: the web view is shown on the card background with touch state 1, and the
            // tablet bar fades in.
            case 1:
                mIsPageExpend = false;
                mCommodityCard.setVisibility(View.GONE);
                mCommodityWebContainer.setBackground(mWebBackgroundDrawable);
                mCommodityWebView.setVisibility(View.VISIBLE);
                mCommodityWebView.setTouchableState(1);
                showTabletBar();
                // hideNetErrorLayout clears the flag first, so the recursive call to state 10
                // passes its guard and the card shows the abnormal state instead of the error
                // layout.
                if (mIsShowNetworkErrorView) {
                    hideNetErrorLayout();
                    refreshUserState(10);
                }
                break;
            case 10:
                // Skipped while the error view is showing, so the card never covers the error
                // layout.
                if (!mIsShowNetworkErrorView) {
                    mCommodityWebView.setVisibility(View.INVISIBLE);
                    mCommodityCard.setVisibility(View.VISIBLE);
                    mCommodityCard.refreshUserState(10);

                    hideLoadingProgressBar();
                }
                break;
            case 11:
                showNetErrorView();
                break;
            case 100:
                mCommodityWebView.setVisibility(View.VISIBLE);
                mCommodityCard.setVisibility(View.GONE);
                break;
            // States 101 and 102 both hide the web view and show the card in the same state
            // number.
            case 101:
                mCommodityWebView.setVisibility(View.INVISIBLE);
                mCommodityCard.refreshUserState(101);
                mCommodityCard.setVisibility(View.VISIBLE);
                break;
            case 102:
                mCommodityWebView.setVisibility(View.INVISIBLE);
                mCommodityCard.setVisibility(View.VISIBLE);
                mCommodityCard.refreshUserState(102);
                break;
            // States 1001 and 1002 only set the scroll-top flag read by the scroll callback.
            case 1001:
                mIsScrolledTop = true;
                break;
            case 1002:
                mIsScrolledTop = false;
                break;
            default:
                break;
        }
    }

    /**
     * Returns early if the action bar is already visible, so repeated state 0 calls don't replay
     * the fades. Otherwise the tablet bar fades out over 150 ms and the action bar fades in over
     * 500 ms starting at 150 ms. A null bar falls through, and startCustomAnimation ignores null
     * views.
     */
    private void showActionBar() {
        if (!Logger.checkNull(TAG, mActionBar) && mActionBar.getVisibility() == View.VISIBLE) {
            return;
        }
        startCustomAnimation(mTabletBar, false, 150, 0);
        startCustomAnimation(mActionBar, true, 500, 150);
    }

    private void showTabletBar() {
        if (!Logger.checkNull(TAG, mTabletBar) && mTabletBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // The action bar fades out over 150 ms, and the tablet bar fades in over 150 ms only after
        // 350 ms, leaving 200 ms with neither bar animating in.
        startCustomAnimation(mActionBar, false, 150, 0);
        startCustomAnimation(mTabletBar, true, 150, 350);
    }

    /**
     * Makes the page visible and slides it up from one basal page height below its place to its
     * place over 350 ms; fill-after keeps it at its final position.
     */
    public void fastOutSlowIn() {
        setVisibility(View.VISIBLE);
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f,
                EmotionConfig.getBasalPageHeight(mContext), 0.0f);
        translate.setDuration(350);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        startAnimation(translate);
    }

    /**
     * Visibility changes at once, and the alpha fade then plays on top of it. Fill-after is kept
     * only for fade-ins, so a faded-out view keeps no alpha transform. Fill-before applies the
     * start alpha during the offset, so a delayed fade-in stays transparent until its offset ends.
     */
    private void startCustomAnimation(final View view, final boolean isVisible, int duration, int offset) {
        if (Logger.checkNull(TAG, view)) {
            return;
        }
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        AlphaAnimation alphaAnimation =
                new AlphaAnimation(isVisible ? 0 : 1, isVisible ? 1 : 0);
        alphaAnimation.setStartOffset(offset);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(isVisible);
        alphaAnimation.setFillBefore(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 隐藏网络异常界面
     */
    public void hideNetErrorLayout() {
        // Does nothing unless the error view is showing; otherwise it hides the error layout,
        // restores the web view and clears the flag.
        if (mIsShowNetworkErrorView) {
            if (mNetErrorLayout != null) {
                mNetErrorLayout.setVisibility(View.GONE);
            }

            if (mCommodityWebView != null) {
                mCommodityWebView.setVisibility(View.VISIBLE);
            }
            mIsShowNetworkErrorView = false;
        }
    }

    /**
     * 显示网络异常界面
     */
    public void showNetErrorView() {
        // The flag is set first, so showLoadingProgressBar and state 10 stay suppressed while the
        // error view is up.
        mIsShowNetworkErrorView = true;
        hideLoadingProgressBar();
        mCommodityCard.setVisibility(View.INVISIBLE);
        mCommodityWebView.setVisibility(View.INVISIBLE);
        if (Logger.checkNull(TAG, mNetErrorViewStub)) {
            Logger.e(TAG, "Net Error Layout is dismissed!");
        } else {
            // A parent means the stub has not been inflated yet; inflate replaces it with the
            // error layout, which is then found by its post-inflation ID.
            if (mNetErrorViewStub.getParent() != null) {
                mNetErrorViewStub.inflate();
                mNetErrorLayout = findViewById(R.id.viewstub_net_error_after_inflated);
                if (mNetErrorLayout != null) {
                    mNetErrorLayout.setNetOnClickListener(new NetErrorListener());
                    mNetErrorLayout.setWebViewState(false);
                    mNetErrorLayout.setNetworkErrorViewState(mIsShowNetworkErrorView);
                }
            } else {
                // Already inflated. ViewStub forwards setVisibility to the view it inflated, so
                // expanded pages see the error layout again, while collapsed pages show the card
                // in state 10. In both cases the flag stays true.
                Logger.e(TAG, "showNetErrorView set visible");
                if (mIsPageExpend) {
                    mNetErrorLayout.setWebViewState(false);
                    mNetErrorViewStub.setVisibility(View.VISIBLE);
                } else {
                    mCommodityCard.setVisibility(View.VISIBLE);
                    mCommodityCard.refreshUserState(10);
                }

            }
        }
    }

    /**
     * 网络异常界面的点按监听
     *
     */
    private class NetErrorListener implements NetErrorLayout.OnNetErrorDismissListener {

        /**
         * Clears the web view, reloads the URL that had not committed (or the current page), shows
         * the web view and clears the flag. The error layout's own hiding is left to
         * NetErrorLayout.
         */
        @Override
        public void onDismiss() {
            if (mCommodityWebView != null) {
                mCommodityWebView.clearView();
                mCommodityWebViewClient.reLoadUnfinishedUrl(mCommodityWebView);
                mCommodityWebView.setVisibility(View.VISIBLE);
            }
            mIsShowNetworkErrorView = false;
        }
    }

    /**
     * The indicator is shown only while the page is expanded and no error view is up; hiding it
     * has no such condition.
     */
    private void showLoadingProgressBar() {
        if (mIsPageExpend && !mIsShowNetworkErrorView) {
            mLoadingLayout.setVisibility(VISIBLE);
            Logger.d(TAG, "showLoadingProgressBar:");
        }
    }

    private void hideLoadingProgressBar() {
        Logger.d(TAG, "hideLoadingProgressBar:");
        mLoadingLayout.setVisibility(GONE);
    }

    /**
     * unFinishedUrl holds the last started URL until that load commits visibly, and mErrorUrl
     * holds the last failing URL since the latest start.
     */
    private class CommodityWebViewClient extends WebViewClient {

        String mErrorUrl = null;

        private String unFinishedUrl = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingProgressBar();
            mHandler.sendEmptyMessage(STARTTIMEOUT);
            unFinishedUrl = url;
            mErrorUrl = null;
            Logger.d(TAG, "onPageStarted:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(TAG, "onPageFinished:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d(TAG, "CommodityWebView onReceivedError: " + errorCode);
            // Errors whose failing URL is contained in the local asset URL string, such as that
            // asset page itself, don't trigger the error view.
            if (!"file:///android_asset/html/nonetwork.html".contains(failingUrl)) {
                view.setVisibility(View.INVISIBLE);
                mErrorUrl = failingUrl;
                showNetErrorView();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Logger.d(TAG, "onPageCommitVisible: " + url);
            super.onPageCommitVisible(view, url);

            mHandler.sendEmptyMessage(FINISHTIMEOUT);

            hideLoadingProgressBar();

            // If the URL that just failed commits, the error layout stays up; any other URL, or
            // null, hides it. For example, an error on page A followed by a commit of A keeps the
            // error view.
            if (url == null || !url.equals(mErrorUrl)) {
                hideNetErrorLayout();
            }
            // Cleared so that a later retry reloads the current page instead of a stale URL.
            unFinishedUrl = null;
        }

        /**
         * Loads the URL that started without committing, or reloads the current page when every
         * started load has committed.
         */
        public void reLoadUnfinishedUrl(WebView webView) {
            Logger.d(TAG, "unFinishedUrl:" + unFinishedUrl);
            if (unFinishedUrl == null) {
                webView.reload();
            } else {
                webView.loadUrl(unFinishedUrl);
            }
        }
    }
}
