/*
 * Shows a captured picture in a crop view, sends the selected region to a classifier, and opens
 * the returned answer as a deep link, quick-app link or web page. onCreate loads and pads the
 * stored bitmap and wires the crop view and buttons, finishing at once if no bitmap is available;
 * onResume builds the classifier that each solve uses. A solve runs classification on a
 * computation thread under a 10 s timeout, and the visibility of loadingLayout serves as the
 * shared in-flight flag: touches are swallowed while it is visible, and handleResult ignores
 * results once it is hidden. Timeout, classifier errors, back press and cancelPendingRequest each
 * dispose the subscription and hide that layout. Result routing picks the first link kind whose
 * required package is installed, falling back to the web URL.
 */
package com.huawei.scanner.homework;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.base.log.ThrowableMessageUtil;
import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityThemeUtil;
import com.huawei.base.util.ConfirmUtil;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.scanner.basicmodule.activity.crop.customview.CropImageView;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.ImmersiveUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.classify.engine.Classifier;
import com.huawei.scanner.classify.engine.ClassifierFactory;
import com.huawei.scanner.core.common.device.ConfigurationService;
import com.huawei.scanner.core.common.device.DensityUtil;
import com.huawei.scanner.core.common.device.StatusBarUtil;
import com.huawei.scanner.core.common.report.ReportContext;
import com.huawei.scanner.core.common.report.Reporter;
import com.huawei.scanner.core.common.ui.TipPresenter;
import com.huawei.scanner.core.common.ui.ToastService;
import com.huawei.scanner.core.common.util.IntentUtil;
import com.huawei.scanner.core.common.util.NetworkUtil;
import com.huawei.scanner.core.common.util.ReportConstants;
import com.huawei.scanner.hwclassify.bean.HagQusetionBankVIewBean;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.location.dialog.LocationDialogManager;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.koin.java.KoinJavaComponent;

public class HomeworkActivity extends ContainerScannerActivity
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Black with alpha 80 of 255, about 31% opaque; handed to the crop view as its custom mask
     * color.
     */
    private static final int maskColor = Color.argb(80, 0, 0, 0);

    /**
     * Link targets copied from the latest successful result by routeResult; openLink falls back to
     * webUrl when another link cannot be opened in an activity.
     */
    private String webUrl;
    private String quickAppUrl;
    private String deepLinkUrl;

    /**
     * Screen-fitted, black-padded copy of the captured picture; stays null until loadSourceBitmap
     * succeeds, and is replaced on every configuration change that finds a stored picture.
     */
    private Bitmap sourceBitmap = null;

    private RelativeLayout mainLayout;
    private RelativeLayout contentLayout;
    private HwButton solveButton;
    private RelativeLayout abandonLayout;
    private CropImageView cropImageView;
    private RelativeLayout statusLayout;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView keyboardTipView;

    private TextView headerText;
    private Handler mainHandler;
    private RelativeLayout rootLayout;
    private TipPresenter tipPresenter;
    /**
     * Wall-clock start of the current solve, used to compute the loading time that is reported on
     * success or failure.
     */
    private long requestStartTime;
    /**
     * Recreated in every onResume, so solveQuestion depends on onResume having run first.
     */
    private Classifier classifier;
    private HwClassifyResult classifyResult;
    /**
     * Subscription for the in-flight classification; null or disposed when no request is pending.
     */
    private Disposable requestDisposable;

    /**
     * Posted 10 s after each solve starts; when it fires, the request is abandoned and
     * loadingLayout is hidden, so a late result is then dropped by handleResult.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            HomeworkActivity.this.tipPresenter.showMessage(
                    HomeworkActivity.this.getString(R.string.request_timeout));
            HomeworkActivity.this.cancelPendingRequest();
            Logger.debug("HomeworkActivity", "request timeout");
        }
    };

    // Shows a placeholder below the content while the soft keyboard is open.
    private ViewTreeObserver.OnGlobalLayoutListener
            keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    HomeworkActivity.this.rootLayout.getWindowVisibleDisplayFrame(
                            rect);
                    // For example, a root view 2340 px tall with a visible frame ending at 1500
                    // gives a diff of 840, so the tip view is shown; a diff of 0 or less hides it.
                    int heightDiff =
                            HomeworkActivity.this.rootLayout.getRootView()
                                    .getHeight()
                                    - rect.bottom;
                    if (heightDiff > 0) {
                        // Resizing only when hidden keeps every later layout pass
                        // from setting the layout params again.
                        if (HomeworkActivity.this.keyboardTipView.getVisibility()
                                == View.GONE) {
                            ViewGroup.LayoutParams layoutParams =
                                    HomeworkActivity.this.keyboardTipView
                                            .getLayoutParams();
                            // The placeholder is sized to the navigation bar height, not to the
                            // keyboard height.
                            layoutParams.height = BaseAppUtil.getNavigationBarHeight(
                                    HomeworkActivity.this);
                            HomeworkActivity.this.keyboardTipView.setLayoutParams(
                                    layoutParams);
                            HomeworkActivity.this.keyboardTipView.setVisibility(
                                    View.VISIBLE);
                        }
                    } else {
                        HomeworkActivity.this.keyboardTipView.setVisibility(View.GONE);
                    }
                }
            };

    /**
     * Receives classifier failures on the main thread; removing the timeout keeps a "timeout"
     * message from following the failure message.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            HomeworkActivity.this.tipPresenter.showMessage(
                    HomeworkActivity.this.getString(R.string.recognize_failed));
            HomeworkActivity.this.mainHandler.removeCallbacks(HomeworkActivity.this.timeoutTask);
            HomeworkActivity.this.cancelPendingRequest();
            Logger.error("HomeworkActivity",
                    "performance connect server error: "
                            + ThrowableMessageUtil.sanitize(throwable.getMessage()));
        }
    };

    private void onSolveClick(View view) {
        solveQuestion();
    }

    /**
     * onBackPressed first cancels any pending request; the abandon event is reported either way.
     */
    private void onAbandonClick(View view) {
        onBackPressed();
        Reporter.report(BaseAppUtil.getContext(), ReportConstants.Event.ABANDON_SWEEP.getId());
    }

    private void openDeepLink() {
        Logger.info("HomeworkActivity", "start deep link");
        openLink(deepLinkUrl);
    }

    private void openQuickApp() {
        openLink(quickAppUrl);
    }

    /**
     * Callback handed to the location dialog; it opens webUrl directly, without checking
     * ConfirmUtil again.
     */
    private void openWebUrlDirect() {
        Logger.info("HomeworkActivity", "start weburl");
        BaseAppUtil.openBrowserUrl(BaseAppUtil.getContext(), webUrl, Boolean.TRUE);
    }

    /**
     * Both outcome reporters record the same loading time and crop-adjust flag before flushing
     * PerformanceTracker; they differ in the result value sent, 0 here and 1 on success.
     */
    private void onLoadFailed(long elapseTime) {
        Reporter.reportWithExtra(BaseAppUtil.getContext(),
                ReportConstants.Event.SWEEP_RESULT.getId(), "{result:0}");
        PerformanceTracker.put("loadingtime", elapseTime);
        reportCropAdjust();
        PerformanceTracker.report();
    }

    /**
     * Besides the success result, this also sends a plain report with event id 23.
     */
    private void onLoadSucceeded(long elapseTime) {
        PerformanceTracker.put("loadingtime", elapseTime);
        reportCropAdjust();
        PerformanceTracker.report();
        Reporter.reportWithExtra(BaseAppUtil.getContext(),
                ReportConstants.Event.SWEEP_RESULT.getId(), "{result:1}");
        Reporter.report(BaseAppUtil.getContext(), 23);
    }

    private void reportNetworkError() {
        Reporter.report(BaseAppUtil.getContext(),
                ReportConstants.Event.HIVISION_UNKNOWN_NETWORK_ERROR.getId());
    }

    /**
     * Can only raise "adjust" to 1; initViews seeds it with 0, so a crop the user never adjusted
     * reports 0.
     */
    private void reportCropAdjust() {
        if (cropImageView != null && cropImageView.isCropAdjusted()) {
            PerformanceTracker.put("adjust", 1);
        }
    }

    /**
     * Hiding loadingLayout is what marks the request as over: it re-enables touches in
     * dispatchTouchEvent and makes handleResult ignore any result still on its way. The timeout
     * task is not removed here, so callers that need that remove it themselves.
     */
    private void cancelPendingRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * sourceBitmap must already be loaded, because the crop view's drawable is built from it.
     */
    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        solveButton = (HwButton) findViewById(R.id.solve_button);
        abandonLayout = (RelativeLayout) findViewById(R.id.abandon_layout);
        // setupCropView assigns cropImageView, so it must run before the logging line below reads
        // it.
        setupCropView(new BitmapDrawable(getResources(), sourceBitmap));
        Logger.info("HomeworkActivity",
                "isHardwareAccelerated? " + cropImageView.isHardwareAccelerated());
        PerformanceTracker.put("adjust", 0);
        solveButton.setOnClickListener(v -> HomeworkActivity.this.onSolveClick(v));
        abandonLayout.setOnClickListener(v -> HomeworkActivity.this.onAbandonClick(v));

        // loadingLayout is read by cancelPendingRequest, handleResult, dispatchTouchEvent,
        // onBackPressed and onResume, so each of those depends on initViews having run.
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
    }

    private void solveQuestion() {
        Reporter.report(BaseAppUtil.getContext(), ReportConstants.Event.SOLVE_QUESTION.getId());
        // Without a network nothing is sent and no timeout is started; only the failure is
        // reported and shown.
        if (!NetworkUtil.isNetworkAvailable()) {
            reportNetworkError();
            tipPresenter.showMessageRes(R.string.network_unavailable);
            return;
        }

        // Only the selected region is sent; an empty crop ends the method silently.
        Bitmap cropImage = cropImageView.getCropImage();

        if (BitmapUtil.isEmptyBitmap(cropImage)) return;
        Logger.debug("HomeworkActivity",
                "onClick bitmapCrop width:"
                        + cropImage.getWidth()
                        + "bitmapCrop height:"
                        + cropImage.getHeight());
        if (tipPresenter != null) {
            tipPresenter.hide();
        }
        requestStartTime = System.currentTimeMillis();
        // Give up on the request if no answer arrives within 10 seconds.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 10000L);
        // Classification runs on a computation thread, and its result or error is delivered back
        // on the main thread to handleResult or errorConsumer.
        requestDisposable =
                Flowable.just(cropImage)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(
                            new Function<Bitmap, Flowable<HwClassifyResult>>() {
                                @Override
                                public Flowable<HwClassifyResult> apply(Bitmap bitmap)
                                        throws Exception {
                                    return classifier.classify(
                                            bitmap, 3, ReportContext.create(null), null);
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<HwClassifyResult>() {
                                @Override
                                public void accept(HwClassifyResult hwClassifyResult)
                                        throws Exception {
                                    handleResult(hwClassifyResult);
                                }
                            },
                            errorConsumer);
        // Showing the loading views after subscribing is still early enough: the result is posted
        // to the main thread, which is busy running this method, so handleResult finds
        // loadingLayout visible for a live request.
        loadingProgress.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A hidden loadingLayout means the request was timed out, cancelled or backed out of, so the
     * result is dropped without any report.
     */
    private void handleResult(HwClassifyResult result) {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // For example, a start at 1,000 ms and an answer at 3,400 ms give a loading time of 2,400
        // ms.
        long loadingTime = System.currentTimeMillis() - requestStartTime;
        mainHandler.removeCallbacks(timeoutTask);
        // Success needs error code 0, a question-bank view bean and a non-empty web URL; any other
        // case shows recognize_failed, cancels the request and falls through to onLoadFailed.
        if (result.getErrorCode() == 0 && result.getResult() instanceof
                HagQusetionBankVIewBean) {
            Logger.debug("HomeworkActivity",
                    "onResponse success: "
                            + (System.currentTimeMillis() - requestStartTime));
            if (((HagQusetionBankVIewBean) result.getResult()).getWebUrl().length() > 0) {
                onLoadSucceeded(loadingTime);
                classifyResult = result;
                // loadingLayout stays visible while a link is opened; onResume hides it when the
                // user returns, and openLink hides it if neither the link nor a web URL can be
                // opened.
                routeResult(result);
                return;
            } else {
                tipPresenter.showMessage(getString(R.string.recognize_failed));
                cancelPendingRequest();
                Logger.debug("HomeworkActivity", "onResponse: no answer");
            }
        } else {
            tipPresenter.showMessage(getString(R.string.recognize_failed));
            cancelPendingRequest();
            Logger.debug(
                    "HomeworkActivity",
                    "onResponse failed: "
                            + (System.currentTimeMillis() - requestStartTime));
        }
        onLoadFailed(loadingTime);
    }

    /**
     * The selection is reset only on foldable devices, and only once a crop rectangle exists.
     */
    private void resetCrop() {
        if (cropImageView != null && cropImageView.getCropRect() != null
                && DensityUtil.isFoldableDevice()) {
            cropImageView.resetCropRect();
        }
    }

    /**
     * Loads only while sourceBitmap is empty, so repeated calls keep the first good picture.
     */
    private void loadSourceBitmap() {

        if (BitmapUtil.isEmptyBitmap(sourceBitmap)) {
            Bitmap bitmap;
            // The intent flag chooses which stored bitmap to read; when the extra is absent, the
            // default false selects BitmapUtil.getBitmap().
            if (!IntentUtil.getBooleanExtra(getIntent(), "isSecurityLauncher", false)) {
                bitmap = BitmapUtil.getBitmap();
            } else {
                bitmap = BitmapUtil.getBitmapSecurity();
            }
            if (BitmapUtil.isEmptyBitmap(bitmap)) return;

            // The picture is scaled down to fit the screen width and height, then padded with
            // black; sourceBitmap keeps the padding result, and the resized intermediate is
            // recycled.
            Bitmap resizeBitmap =
                    BitmapUtil.resizeDownBySideLength(
                            bitmap, BaseAppUtil.getScreenWidth(), BaseAppUtil.getScreenHeight(), false);
            sourceBitmap = BitmapUtil.addBlackPadding(resizeBitmap);
            if (!BitmapUtil.isEmptyBitmap(resizeBitmap)) {
                BitmapUtil.recycle(resizeBitmap);
            }
        }
    }

    /**
     * The initial selection comes from the "home_work_select_rect" intent extra, and the crop
     * bound includes the display notch.
     */
    private void setupCropView(BitmapDrawable drawable) {
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        cropImageView.setSelectRect(
                (Rect) IntentUtil.getParcelableExtra(getIntent(), "home_work_select_rect"));
        cropImageView.setDrawable(drawable);
        cropImageView.setCustomMaskColor(maskColor);
        cropImageView.setBoundIncludingNotch(true);
    }

    /**
     * Called once from onCreate; it finishes the activity when no picture is available, before
     * initViews wires any of the view fields.
     */
    private void setupWindow() {
        ImmersiveUtil.setImmersive(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusLayout = (RelativeLayout) findViewById(R.id.content_layout);
        StatusBarUtil.fitStatusBar(statusLayout);
        // Created before the bitmap check, so it exists before anything else can show a message.
        tipPresenter = new TipPresenter(this);

        loadSourceBitmap();
        if (BitmapUtil.isEmptyBitmap(sourceBitmap)) {
            Logger.error("HomeworkActivity", "bitmap is null");
            finish();
            return;
        }
        initViews();
        // The header is moved down by 24 dp only on models whose ro.product.model starts with the
        // checked prefix; other models keep the margin from the layout.
        if (DensityUtil.getSystemProperty("ro.product.model", "default")
                .startsWith("TNY")) {
            headerText = findViewById(R.id.header_text);
            if (headerText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) headerText.getLayoutParams())
                        .setMargins(0, DensityUtil.dpToPx(24f), 0, 0);
            }
        }
        getWindow()
                .getDecorView()
                .setOnApplyWindowInsetsListener(
                        new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(
                                    View v, WindowInsets insets) {
                                // On displays that report side regions, mainLayout gets left and
                                // right margins equal to the side widths read at indices 0 and 2;
                                // the insets are returned unchanged, so other views still receive
                                // them.
                                if (BaseAppUtil.hasDisplaySideRegion()) {
                                    DisplaySideRegionEx displaySideRegion =
                                            WindowManagerEx.LayoutParamsEx
                                                    .getDisplaySideRegion(insets);
                                    if (displaySideRegion != null
                                            && mainLayout != null
                                            && mainLayout.getLayoutParams()
                                                    instanceof
                                                    RelativeLayout.LayoutParams) {
                                        int sideWidthLeft =
                                                displaySideRegion.getSideWidth(0);
                                        int sideWidthRight =
                                                displaySideRegion.getSideWidth(2);
                                        Logger.info(
                                                "HomeworkActivity",
                                                "sideWidthLeft/sideWidthRight:\u3000"
                                                        + sideWidthLeft
                                                        + "/"
                                                        + sideWidthRight);
                                        RelativeLayout.LayoutParams layoutParams =
                                                (RelativeLayout.LayoutParams)
                                                        mainLayout.getLayoutParams();
                                        layoutParams.setMargins(
                                                sideWidthLeft, 0, sideWidthRight, 0);
                                        mainLayout.setLayoutParams(layoutParams);
                                    }
                                }
                                return insets;
                            }
                        });
    }

    /**
     * Falls back to the web page when the target cannot be opened in an activity; with no web URL
     * either, it shows open_link_failed and ends the loading state.
     */
    private void openLink(String targetUrl) {
        if (!BaseAppUtil.openUrlInActivity(targetUrl, this)) {
            if (!TextUtils.isEmpty(webUrl)) {
                openWebUrl();
            } else {
                ((ToastService) KoinJavaComponent.get(ToastService.class))
                        .showToast(getBaseContext(), R.string.open_link_failed);
                cancelPendingRequest();
            }
        }
    }

    /**
     * Priority is the deep link when it is non-empty and its required package is installed, then
     * the quick-app URL with its package, then the web URL; only one branch is taken. Each branch
     * asks for confirmation through the location dialog when ConfirmUtil requires it, and
     * otherwise opens at once.
     */
    private void routeResult(HwClassifyResult result) {
        if (!(result.getResult() instanceof HagQusetionBankVIewBean)) return;

        HagQusetionBankVIewBean viewResult =
                (HagQusetionBankVIewBean) result.getResult();
        webUrl = viewResult.getWebUrl();
        quickAppUrl = viewResult.getQuickAppUrl();
        deepLinkUrl = viewResult.getDeepLinkUrl();
        LocationDialogManager locationDialogManager = (LocationDialogManager) KoinJavaComponent.get(
                LocationDialogManager.class);
        if (!TextUtils.isEmpty(deepLinkUrl)
                && PackageUtil.isAppInstalled(BaseAppUtil.getContext(), "com.baidu.searchbox")) {
            if (ConfirmUtil.needConfirm(BaseAppUtil.getContext(), "com.huawei.scanner")) {
                locationDialogManager.showDialog(
                        () -> HomeworkActivity.this.openDeepLink());
            } else {
                // A deep link that cannot be opened falls back through openLink to webUrl.
                openLink(deepLinkUrl);
            }
        } else if (!TextUtils.isEmpty(quickAppUrl)
                && PackageUtil.isAppInstalled(BaseAppUtil.getContext(), "com.huawei.fastapp")) {
            Logger.info("HomeworkActivity", "start fast app");
            if (ConfirmUtil.needConfirm(BaseAppUtil.getContext(), "com.huawei.scanner")) {
                locationDialogManager.showDialog(
                        () -> HomeworkActivity.this.openQuickApp());
            } else {
                openLink(quickAppUrl);
            }
        } else {
            if (!TextUtils.isEmpty(webUrl)) openWebUrl();
        }
    }

    /**
     * Applies the same confirmation rule as routeResult; it is used for the plain web route and
     * for openLink's fallback.
     */
    private void openWebUrl() {
        if (ConfirmUtil.needConfirm(BaseAppUtil.getContext(), "com.huawei.scanner")) {
            ((LocationDialogManager) KoinJavaComponent.get(
                            LocationDialogManager.class))
                    .showDialog(
                            () -> HomeworkActivity.this.openWebUrlDirect());
        } else {
            BaseAppUtil.openBrowserUrl(BaseAppUtil.getContext(), webUrl, Boolean.TRUE);
        }
    }

    // Touches are swallowed while a request is in progress.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isSupportKeyguardLaunch() {
        Logger.info("HomeworkActivity", "isSupportKeyguardLaunch true");
        // Always allows this screen to launch over the keyguard.
        return true;
    }

    /**
     * A back press during a request only cancels it and hides the loading views; the activity
     * closes only on a press when nothing is loading. The timeout is removed in both cases.
     */
    @Override
    public void onBackPressed() {
        mainHandler.removeCallbacks(timeoutTask);
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the displayed picture for the new screen size from the stored original rather
        // than from sourceBitmap, so repeated changes start from the same source each time.
        super.onConfigurationChanged(newConfig);

        ((ConfigurationService) KoinJavaComponent.get(ConfigurationService.class))
                .setConfigurationChanged(true);
        Bitmap currentBitmap = IntentUtil.getBooleanExtra(getIntent(), "isSecurityLauncher", false)
                ? BitmapUtil.getBitmapSecurity() : BitmapUtil.getBitmap();

        // With no stored picture, the current drawable and sourceBitmap stay as they were.
        if (BitmapUtil.isEmptyBitmap(currentBitmap)) {
            Logger.error(
                    "HomeworkActivity",
                    "onConfigurationChanged: originBitmap is null");
            return;
        }

        // The original is copied to a mutable bitmap before resizing, and the resize here is
        // called with true, unlike in loadSourceBitmap.
        Bitmap adjustedBitmap = currentBitmap.copy(currentBitmap.getConfig(), true);

        Bitmap resizeBitmap =
                BitmapUtil.resizeDownBySideLength(
                        adjustedBitmap, BaseAppUtil.getScreenWidth(), BaseAppUtil.getScreenHeight(), true);

        Bitmap resultBigBitmap = BitmapUtil.addBlackPadding(resizeBitmap);
        if (cropImageView != null) {
            // The crop selection is reset before the new drawable is set, on the devices where
            // resetCrop applies.
            resetCrop();
            cropImageView.setDrawable(new BitmapDrawable(getResources(), resultBigBitmap));
        }
        // sourceBitmap is replaced even when the crop view does not exist yet.
        sourceBitmap = resultBigBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("HomeworkActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_homework);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        keyboardTipView = (TextView) findViewById(R.id.keyboard_tip_view);
        // The keyboard listener is attached to rootLayout for the whole life of the activity,
        // unlike the content-layout listener, which is tied to onResume and onPause.
        rootLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener);
        // Bound to the main looper so timeoutTask runs on the UI thread, where it changes views;
        // it must exist before any solve or back press.
        mainHandler = new Handler(Looper.getMainLooper());
        new WindowsChangeListener(this);
        setupWindow();
    }

    /**
     * Registered in onResume and removed in onPause, so it runs only while the activity is
     * resumed; on every layout pass it sets mainLayout's end and bottom margins to the navigation
     * bar height.
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(rect);
        int navigationBarHeight = DensityUtil.getNavigationBarHeight(0, BaseAppUtil.getContext());
        BaseAppUtil.setRelativeMarginEnd(mainLayout, navigationBarHeight);
        BaseAppUtil.setRelativeMarginBottom(mainLayout, navigationBarHeight);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Logger.info("HomeworkActivity", "onPause:" + isFinishing());
        super.onPause();
        // Clears the shared current-activity reference while this screen is paused.
        BaseAppUtil.setCurrentActivity(null);
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onResume() {
        Logger.info("HomeworkActivity", "onResume");
        super.onResume();

        // A fresh classifier is built on every resume; loadingLayout is hidden because a request
        // that ended by opening a link leaves it visible.
        classifier = new ClassifierFactory().create();

        StatusBarUtil.applyStatusBar(this);
        loadingLayout.setVisibility(View.GONE);
        cropImageView.refresh();
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
