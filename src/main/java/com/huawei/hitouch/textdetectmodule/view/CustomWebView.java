/*
 * Hosts a Cordova-driven page and reports to a StatusListener whether it loaded, once progress
 * reaches 100. Six named scripts and stylesheets are served from the app's assets instead of the
 * network. Some custom-scheme links are blocked when the user has not allowed jumps to other apps.
 * Touch and overscroll callbacks track whether the user dragged upward or pulled down from the
 * top. Two error flags are set by the client callbacks and read and cleared in onProgressChanged:
 * mIsWebViewLoadError per instance and sIsJsLoadFail shared by every instance. Only the
 * two-argument constructor sets up the settings, engine and clients.
 */
package com.huawei.hitouch.textdetectmodule.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.textdetectmodule.util.SchemaUtil;
import com.huawei.base.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A customize web view
 */
public class CustomWebView extends SystemWebView {

    /**
     * Progress value, on the 0 to 100 scale of onProgressChanged, that counts as a finished load
     * and triggers the success or failure report.
     */
    private static final int LOAD_COMPLETE_FLAG = 100;

    /**
     * Marks that no gesture is in progress: ACTION_UP stores -1 in mInitY, and ACTION_MOVE returns
     * early while mInitY equals this value.
     */
    private static final float DEFAULT_Y = -1F;

    private static final String TAG = "CustomWebView";

    /**
     * Static, so a missing-plugin console message from any instance's page marks the next
     * completed load of any instance as failed, until notifyLoadFail clears it.
     */
    private static boolean sIsJsLoadFail;

    private Context mContext;

    private SystemWebViewEngine mSystemWebViewEngine;

    private WebSettings mWebSettings;

    private StatusListener mListener;

    /**
     * Raw screen Y of the last ACTION_DOWN, used as the origin for the ACTION_MOVE offset.
     */
    private float mInitY;

    /**
     * Set by overScrollBy when a scroll tries to go above the top, and cleared on each ACTION_DOWN
     * and ACTION_UP, so it only holds within one gesture.
     */
    private boolean mIsTop = false;

    /**
     * Whether scroll up was detected
     */
    private boolean mIsScrollUpWard = false;

    /**
     * Min scroll move distance threshold.
     */
    private int mTouchSlop;

    /**
     * Set by onReceivedError and cleared by notifyLoadFail once the failure has been reported.
     */
    private boolean mIsWebViewLoadError = false;

    /**
     * Sets up none of the context, settings, engine, clients or touch slop that the other
     * constructor sets.
     */
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initWebViewSettings();
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        setBackgroundColor(Color.TRANSPARENT);
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(0);
        }
        // The engine must exist before setWebClient, because both clients are built with it.
        mSystemWebViewEngine = new SystemWebViewEngine(this);
        setWebClient();
        // Scaled per density, so the drag threshold matches the platform's own touch slop.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            // Scroll state is updated first, then the event is still passed to super, so normal
            // scrolling and the return value are unchanged.
            handleScrollEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * set status listener
     */
    public void setListener(StatusListener listener) {
        mListener = listener;
    }

    /**
     * isWebViewOnTop
     *
     * @return {@link #mIsTop}
     */
    public boolean isWebViewOnTop() {
        return this.mIsTop;
    }

    protected void setIsWebViewOnTop(boolean onTop) {
        this.mIsTop = onTop;
    }

    /**
     * if is scroll up ward.
     * @return {@link #mIsScrollUpWard}
     */
    public boolean isScrollUpWard() {
        return mIsScrollUpWard;
    }

    /**
     * set if is scroll up ward.
     * @param scrollUpWard is scroll up ward.
     */
    protected void setIsScrollUpWard(boolean scrollUpWard) {
        this.mIsScrollUpWard = scrollUpWard;
    }

    private void handleScrollEvent(MotionEvent aEvent) {
        switch (aEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitY = aEvent.getRawY();
                mIsTop = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInitY == DEFAULT_Y) {
                    return;
                }
                final float currentX = aEvent.getRawX();
                final float currentY = aEvent.getRawY();
                float offsetY = currentY - mInitY;
                // Upward is flagged for an upward drag past the slop, or for a downward pull past
                // the slop while at the very top after an overscroll. With a slop of 24 and
                // ACTION_DOWN at y=500: a move to 470 gives -30 < -24, so true; a move to 530 at
                // scrollY 0 with mIsTop set gives 30 > 24, so true; a move to 510 gives false.
                if ((getScrollY() == 0 && mIsTop && offsetY > mTouchSlop) || offsetY < -mTouchSlop) {
                    Logger.debug(TAG, "positive vertical scroll");
                    mIsScrollUpWard = true;
                } else {
                    mIsScrollUpWard = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Equals DEFAULT_Y, so moves that arrive after the gesture ends are ignored until
                // the next ACTION_DOWN.
                mInitY = -1;
                mIsTop = false;
                break;
            default:
                break;
        }
    }

    private void initWebViewSettings() {
        // Remote WebView debugging is switched on only for debuggable builds, and it is
        // process-wide.
        if (mContext != null && mContext.getApplicationInfo() != null
            && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebSettings = getSettings();
        // With no settings object, all of the settings below are skipped.
        if (mWebSettings == null) {
            return;
        }

        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setJavaScriptEnabled(true);
        // JavaScript is enabled, file access and universal file-URL access are off, and
        // geolocation is off.
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setGeolocationEnabled(false);
    }

    private void setWebClient() {
        TextDetectWebViewClient webClient = new TextDetectWebViewClient(mSystemWebViewEngine);
        setWebViewClient(webClient);
        // The anonymous subclass overrides isWordSegmentCardOperated with the same pass-through
        // behaviour and adds the load-completion reporting.
        setWebChromeClient(new CordovaSystemWebChromeClient(mSystemWebViewEngine) {
            @Override
            public boolean isWordSegmentCardOperated(boolean isOperated) {
                return isOperated;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.info(TAG, "onProgressChanged, progress is: " + newProgress);
                if (newProgress == LOAD_COMPLETE_FLAG) {
                    // Either flag turns the completed load into a failure. An HTTP-level error and
                    // a missing Cordova plugin are treated the same way.
                    if (mIsWebViewLoadError || sIsJsLoadFail) {
                        notifyLoadFail();
                    } else {
                        notifyLoadSuccess();
                    }
                }
            }
        });
    }

    private void notifyLoadSuccess() {
        if (mListener != null) {
            mListener.onPageLoadFinished();
        }
        // Shown after the listener is told, which undoes any GONE left by an earlier
        // onReceivedError.
        setVisibility(View.VISIBLE);
    }

    private void notifyLoadFail() {
        if (mListener != null) {
            mListener.onPageLoadError();
        } else {
            setVisibility(View.VISIBLE);
        }
        // Both flags are reset so the next load is judged fresh. The static flag is cleared for
        // every instance.
        mIsWebViewLoadError = false;
        sIsJsLoadFail = false;
    }

    public SystemWebViewEngine getSystemWebViewEngine() {
        return mSystemWebViewEngine;
    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "onDestroy");
        // Visibility is reset before the engine is torn down, and the references are dropped only
        // after super.destroy has run.
        setVisibility(View.VISIBLE);
        super.destroy();
        mContext = null;
        mSystemWebViewEngine = null;
        mWebSettings = null;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
        int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Negative deltaY at scrollY <= 0 means the content is being pushed above its top edge.
        // This is the only place mIsTop becomes true.
        if (scrollY <= 0 && !mIsTop && deltaY < 0) {
            Logger.debug(TAG, "webview is on top");
            mIsTop = true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            // On displays with curved side regions, the width of side 0 is used as equal left and
            // right margins. This applies only when the layout params are FrameLayout's.
            DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (displaySideRegion != null) {
                if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    int marginW = displaySideRegion.getSideWidth(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.setMargins(marginW, 0, marginW, 0);
                    setLayoutParams(params);
                }
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    class TextDetectWebViewClient extends SystemWebViewClient {

        TextDetectWebViewClient(SystemWebViewEngine parent) {
            super(parent);
        }

        /**
         * Each check is a substring test, so the name may appear anywhere in the URL, including
         * the query. The first match in this order wins. If an asset fails to open, empty is
         * returned, and the caller then passes the request to the parent client.
         */
        private Optional<WebResourceResponse> editResponse(String url) {
            AssetManager assetManager = mContext.getAssets();
            // Without assets, nothing is intercepted and every request goes to the parent client.
            if (assetManager == null) {
                return Optional.empty();
            }
            try {
                if (url.contains("ionic.bundle.min.js")) {
                    Logger.info(TAG, "Loading local resource  ionic.bundle.min.js");
                    InputStream is = assetManager.open("ionic.bundle.min.js");
                    return Optional.of(new WebResourceResponse("application/x-javascript", "utf-8", is));
                } else if (url.contains("swiper.min.css")) {
                    Logger.info(TAG, "Loading local resource  swiper.min.css");
                    InputStream is = assetManager.open("swiper.min.css");
                    return Optional.of(new WebResourceResponse("text/css", "utf-8", is));
                } else if (url.contains("ionic.min.css")) {
                    Logger.info(TAG, "Loading local resource  ionic.min.css");
                    InputStream is = assetManager.open("ionic.min.css");
                    return Optional.of(new WebResourceResponse("text/css", "utf-8", is));
                } else if (url.contains("swiper.min.js")) {
                    Logger.info(TAG, "Loading local resource  swiper.min.js");
                    InputStream is = assetManager.open("swiper.min.js");
                    return Optional.of(new WebResourceResponse("application/x-javascript", "utf-8", is));
                } else if (url.contains("cordova.js")) {
                    Logger.info(TAG, "Loading local resource  cordova.js");
                    InputStream is = assetManager.open("cordova.js");
                    return Optional.of(new WebResourceResponse("application/x-javascript", "utf-8", is));
                } else if (url.contains("animate.min.css")) {
                    Logger.info(TAG, "Loading local resource  animate.min.css");
                    InputStream is = assetManager.open("animate.min.css");
                    return Optional.of(new WebResourceResponse("text/css", "utf-8", is));
                }
            } catch (IOException e) {
                Logger.error(TAG, "get error when editResponse");
            }
            return Optional.empty();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            Logger.verbose(TAG, "shouldInterceptRequest url = " + url);
            // Empty URLs skip the asset lookup and go straight to the parent client.
            if (!TextUtils.isEmpty(url)) {
                Optional<WebResourceResponse> response = editResponse(url);
                if (response.isPresent()) {
                    return response.get();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A request whose URL Logger.isNull reports as null is handed to the parent client
            // before toString could be called on it.
            if (Logger.isNull(TAG, request.getUrl())) {
                return super.shouldInterceptRequest(view, request);
            }
            final String url = request.getUrl().toString();
            if (!TextUtils.isEmpty(url)) {
                Optional<WebResourceResponse> response = editResponse(url);
                if (response.isPresent()) {
                    return response.get();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.verbose(TAG, "onPageStarted url " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished");
            // After onReceivedError has set the view to GONE, the Cordova finish handling in super
            // is skipped for that load.
            if (getVisibility() == View.VISIBLE) {
                Logger.info(TAG, "onPageFinished, enter super");
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Cached content is cleared, the view is hidden and blanked, and loading is stopped.
            // The set flag makes the next progress of 100 report a failure instead of success.
            clearCache(true);
            setVisibility(View.GONE);
            mIsWebViewLoadError = true;
            clearView();
            Logger.error(TAG, "onReceivedError : " + errorCode);
            stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false here lets the WebView load the URL itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            }
            DefaultSharedPreferencesManager defaultSharedPreferencesManager =
                DefaultSharedPreferencesManager.getInstance(HiTouchEnvironmentUtil.getAppContext());
            boolean userAllowGotoThirdApp = defaultSharedPreferencesManager.getUserAllowGotoThirdApp(false);
            boolean schemaJumpNeedAlertDialog = SchemaUtil.isSchemaJumpNeedAlertDialog(uri);
            // A non-http(s) URI that SchemaUtil says needs a dialog is cancelled here by returning
            // true, unless the stored preference allows jumps to other apps. Nothing else is done
            // with it. An http or https URL always goes to the parent client.
            if (!TextUtils.equals("http", uri.getScheme()) && !TextUtils.equals("https", uri.getScheme())
                && schemaJumpNeedAlertDialog && !userAllowGotoThirdApp) {
                Logger.debug(TAG, "shouldOverrideUrlLoading, gotoThirdDialog :" + url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * CordovaSystemWebChromeClient
     */
    private static class CordovaSystemWebChromeClient extends SystemWebChromeClient {

        /**
         * Static, so it has no link to an outer view. It reaches shared state only through the
         * static sIsJsLoadFail.
         */
        CordovaSystemWebChromeClient(SystemWebViewEngine parent) {
            super(parent);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.message() != null) {
                // The return value of isWordSegmentCardOperated is ignored here, so the call only
                // has an effect through an override.
                if (consoleMessage.message().contains("select")) {
                    isWordSegmentCardOperated(true);
                }
                if (consoleMessage.message().contains("Module cordova-plugin-hitouch.hitouch does not exist")) {
                    // The static flag is read when the load reaches progress 100.
                    sIsJsLoadFail = true;
                }
                Logger.debug("CordovaSystemWebChromeClient", consoleMessage.sourceId() + ":Line "
                    + consoleMessage.lineNumber() + " :" + consoleMessage.message());
            }
            // Returning true marks every console message as handled.
            return true;
        }

        /**
         * Returns its argument unchanged. The anonymous subclass in setWebClient overrides it with
         * the same behaviour.
         */
        public boolean isWordSegmentCardOperated(boolean isOperated) {
            return isOperated;
        }
    }
}
