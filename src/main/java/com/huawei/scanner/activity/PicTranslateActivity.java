/*
 * Shows a captured photo and translates its text through PicTranslateApi on a worker thread, then
 * renders and reports the result. onCreate copies the source bitmap (cropped to its left half when
 * multi-screen is allowed, and scaled down when larger than the screen), builds the presenter and
 * PicTranslatePage, and registers a connectivity receiver. It then starts a TranslateThread, or,
 * when offline, only sets needRestart so a later restartTranslate starts one. The thread maps the
 * page's language indices to codes and calls the API with this activity as listener.
 * resultCallback parses the JSON reply, picks a message id from 1 to 4 and posts it to
 * MessageHandler, which resets the loading UI and dispatches success, no-result or error handling.
 * bitmap, translateView, startTime and needRestart are shared between the main thread and the
 * worker.
 */
package com.huawei.scanner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import app.accessibility.ClassNameDelegate;

import com.huawei.base.log.Logger;
import com.huawei.base.report.ReportScheduler;
import com.huawei.base.util.ActivityUtils;
import com.huawei.base.util.ContextUtil;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.scanner.basicmodule.permission.PermissionAdapter;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.ScreenModeUtil;
import com.huawei.scanner.language.LanguageManager;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.keyguard.unlock.UnlockController;
import com.huawei.scanner.translate.TranslateMoreMenuClickListener;
import com.huawei.scanner.mode.main.ShareTipState;
import com.huawei.scanner.mode.main.image.ImageResultHolder;
import com.huawei.scanner.mode.translate.TranslateSessionReporter;
import com.huawei.scanner.mode.translate.TranslateStateReporter;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;
import com.huawei.scanner.reporter.NetworkErrorReporter;
import com.huawei.scanner.calorie2.CopyResultHelper;
import com.huawei.scanner.calorie2.ShareResultHelper;
import com.huawei.scanner.translate.callback.PicTranslateCallback;
import com.huawei.scanner.picTranslate.parse.TranslateParseHelper;
import com.huawei.scanner.translatepicmodule.api.PicTranslateApi;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.scanner.view.pictranslate.PicTranslateHost;
import com.huawei.scanner.view.pictranslate.PicTranslatePage;
import com.huawei.scanner.view.pictranslate.PicTranslatePresenter;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

/**
 * 拍图翻译界面
 */
public class PicTranslateActivity extends ContainerScannerActivity
        implements PicTranslateCallback.ResultListener, PicTranslateHost, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "PicTranslateActivity";
    /**
     * Indexed by the page's source language index. Index 0 is "auto", so each language code sits
     * one slot later here than in targetLanguages: "en" is index 2 here and index 1 there.
     */
    private static final String[] originLanguages =
            new String[] {
                    "auto",
                    "zh-CHS",
                    "en",
                    "ja",
                    "ko",
                    "es",
                    "fr",
                    "ru",
                    "it",
                    "de",
                    "pt"
            };
    /**
     * Indexed by the page's target language index; it has ten entries, so valid indices are 0 to
     * 9.
     */
    private static final String[] targetLanguages =
            new String[] {"zh-CHS", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt"};

    private PicTranslatePage translateView;

    private RelativeLayout containerLayout;

    /**
     * The activity's own copy of the photo, made in initBitmap. The worker thread sends it to the
     * API, and createOriginalModeBitmap copies its pixels.
     */
    private Bitmap bitmap = null;

    /**
     * Set in startThread and read again when a result is handled, to compute the loading time for
     * logs and reports.
     */
    private long startTime;

    /**
     * Raw reply passed to resultCallback. It is compared against the literal error strings that
     * choose the handler message.
     */
    private String resultText = null;

    /**
     * Translated region texts joined by line separators; it is empty when the reply has no regions
     * or is not JSON.
     */
    private String translateText = "";

    /**
     * RGB_565 copy of bitmap, created only on a successful result and recycled in onDestroy.
     */
    private Bitmap originalModeBitmap = null;

    private boolean receiverRegistered = false; // 网络是否注册的标志

    private BroadcastReceiver networkReceiver;

    private PopupMenu moreMenu;

    /**
     * Set to this activity in onCreate before any thread starts. handleBack also calls it directly
     * to inject a cancel result.
     */
    private PicTranslateCallback.ResultListener resultListener;

    private boolean needRestart = false; // 页面是否重新启动图片翻译

    private RelativeLayout moreImageLayout;

    private RelativeLayout notchLayout;

    private RelativeLayout notchSwitchLayout;

    private RelativeLayout languageSwitchContainer;

    /**
     * Created during construction, so it handles messages on the thread that builds the activity.
     * resultCallback hands all final UI work to it.
     */
    private Handler handler = new MessageHandler();

    private TranslateSessionReporter translateReporter = KoinJavaComponent.get(TranslateSessionReporter.class);

    private ReportScheduler taskExecutor = KoinJavaComponent.get(ReportScheduler.class);
    /**
     * Resolved from Koin when the activity is constructed. It drives the multi-screen enter/return
     * calls and the left-half crop decision.
     */
    private final MultiScreenTranslateStateScene featureHelper =
            KoinJavaComponent.get(MultiScreenTranslateStateScene.class);
    private final TranslateStateReporter statisticsReporter =
            KoinJavaComponent.get(TranslateStateReporter.class);

    /**
     * Null when no translation is running; stopThread clears it and startThread replaces it.
     */
    private TranslateThread translateThread;

    private PicTranslateApi translateApi;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextUtil.withNormalFontScale(base));
    }

    /**
     * 获取 PicTranslatePage对象
     *
     * @return  PicTranslatePage
     */
    public PicTranslatePage getTranslateView() {
        return this.translateView;
    }

    @Override
    public void handleBackProcess(boolean isActivityClose) {
        handleBack(isActivityClose);
    }

    @Override
    protected boolean isSupportKeyguardLaunch() {
        Logger.logInfo(TAG, "isSupportKeyguardLaunch true");
        return true;
    }

    /**
     * Hides the share/save tips and records the back click. It then uses handleBack(true), which
     * either cancels a running translation or finishes through the superclass.
     */
    @Override
    public void onBackPressed() {
        if (translateView != null) {
            translateView.refreshShareSaveTips(false);
        }
        featureHelper.returnToArPreview();
        statisticsReporter.reportBackClick(BasicReporter.isPicMode() ? "pic" : "camera");
        handleBack(true);
    }

    /**
     * 处理返回逻辑
     *
     * @param isActivityClose 是否activity关闭的标志
     */
    private void handleBack(boolean isActivityClose) {
        // While the guide is showing, back does not leave the page. It stops the worker and feeds
        // "network_cancel_translate" into resultCallback, which maps it to message 4, so the
        // handler resets the loading UI without toasts.
        if (translateView != null && translateView.isGuideShowing()) {
            translateView.setLoading(false);
            translateView.setTouchBlocked(true);
            stopThread();
            if (resultListener != null) {
                resultListener.resultCallback("network_cancel_translate", false);
            }
        } else if (isActivityClose) {
            super.onBackPressed();
        } else {
            // With isActivityClose false, control goes through this class's onBackPressed, so the
            // tips, preview return and click report run before handleBack(true) finishes the
            // activity.
            onBackPressed();
        }
        reportBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Only non-tablets are locked to portrait; tablets keep their default orientation.
        if (!ScreenUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtils.enableWideColorMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FullScreenHelper.enterFullScreen(this);
        setContentView(R.layout.translate_result_activity_layout);
        initViews();
        featureHelper.enterPictureTrans();
        featureHelper.syncUnfoldState();
        initBitmap();
        // If no usable image was loaded, the activity finishes before the presenter, the receiver
        // and the API exist. unregisterNetworkReceiver then does nothing, because
        // receiverRegistered is still false.
        if (bitmap == null || bitmap.isRecycled()) {
            finish();
            return;
        }
        PicTranslatePresenter presenter = new PicTranslatePresenter();
        presenter.setResultReceiver(new ImageResultHolder(new LanguageManager()));
        presenter.setHost(this);
        // -1 is the fallback for a missing extra; in that case the presenter keeps its own default
        // target language.
        int targetLanguage = IntentExtraUtils.getIntExtra(getIntent(), "target_language", -1);
        if (targetLanguage != -1) {
            presenter.getLanguageHandle().setTargetLanguage(targetLanguage);
        }
        initTranslateView(presenter);
        registerNetworkReceiver();
        // Must be assigned before startThread, because TranslateThread passes this field to the
        // API as the result listener.
        resultListener = this;
        translateApi = new PicTranslateApi(this);
        String taskId = UUID.randomUUID().toString() + System.currentTimeMillis();
        initMoreMenu();
        // Offline: no thread is started and no click report is sent. needRestart lets a later
        // restartTranslate call begin the translation.
        if (!NetworkUtil2.isNetworkConnected()) {
            needRestart = true;
            return;
        }
        startThread();
        // The photo-click report is posted to the report scheduler instead of being built inline
        // during creation.
        taskExecutor.post(() -> reportPhotoTranslateClick());
    }

    private void initViews() {
        notchLayout = findViewById(R.id.support_notch_pictrans_layout);
        notchSwitchLayout = findViewById(R.id.support_notch_pictrans_switch_layout);
        NotchSupportUtil.applyNotchPadding(notchLayout);
        NotchSupportUtil.applyNotchPadding(notchSwitchLayout);
        moreImageLayout = findViewById(R.id.trans_more_image_layout);
        ImageView moreImageView = findViewById(R.id.trans_more_button);
        languageSwitchContainer = findViewById(R.id.trans_language_switch_container);
        // The fold-state values become the left and right padding of the language switch bar.
        int padding = BaseAppUtil.getTahitiSecondaryFoldState();
        int rightPadding = BaseAppUtil.getTahitiTertiaryFoldState();
        languageSwitchContainer.setPadding(padding, 0, rightPadding, 0);
        // The extra defaults to true. INVISIBLE hides the button but keeps its layout space,
        // unlike GONE.
        boolean isShowButton = IntentExtraUtils.getBooleanExtra(getIntent(), "isShowMoreBtn", true);
        if (isShowButton) {
            moreImageLayout.setVisibility(View.VISIBLE);
        } else {
            moreImageLayout.setVisibility(View.INVISIBLE);
        }
        moreImageLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (translateView != null) {
                            translateView.refreshShareSaveTips(false);
                        }
                        // A JSON failure only logs, so the menu below still opens.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("scanMode", "camera_translator");
                            json.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                            json.put("split", statisticsReporter.getSplitState());
                            BasicReporter.reportEventWithJson(
                                    BaseAppUtil.getAppContext(),
                                    ReportEventId.CLICK_MAIN_PAGE_SETTINGS.getCode(),
                                    json);
                        } catch (JSONException e) {
                            Logger.logError(TAG, "startNormalMode JSONException");
                        }
                        moreMenu.show();
                    }
                });
        // The accessibility delegate comes from Koin and is built with Button's class name as its
        // parameter.
        moreImageLayout.setAccessibilityDelegate((View.AccessibilityDelegate) KoinJavaComponent.get(ClassNameDelegate.class,
                null, () -> ParametersHolderKt.parametersOf(Button.class.getName())));
    }

    private void initBitmap() {
        Logger.logDebug(TAG, "initBitmap");
        Bitmap tmpBitmap = null;
        // The intent flag chooses between the two BitmapUtil sources; both pass through the same
        // optional crop.
        if (IntentExtraUtils.getBooleanExtra(getIntent(), "isSecurityLauncher", false)) {
            tmpBitmap = cropBitmapIfNeeded(BitmapUtil.getBitmapSecurity());
        } else {
            tmpBitmap = cropBitmapIfNeeded(BitmapUtil.getBitmap());
        }
        // Returning here leaves bitmap null, which makes onCreate finish the activity.
        if (tmpBitmap == null || tmpBitmap.isRecycled()) {
            return;
        }
        Logger.logDebug(
                TAG,
                "bitmap:" + tmpBitmap.getHeight() + " width:" + tmpBitmap.getWidth());
        Size size = AppDisplayUtil.getScreenSize();
        // Scales only when both sides exceed the screen, using the larger ratio so that one side
        // matches the screen and the other stays at least screen-sized. Example: 4000x3000 on a
        // 1080x2340 screen gives ratios 0.27 and 0.78; scale 0.78 yields 3120x2340.
        if (tmpBitmap.getWidth() > size.getWidth()
                && tmpBitmap.getHeight() > size.getHeight()) {
            float scaleWidth = (float) size.getWidth() / tmpBitmap.getWidth();
            float scaleHeight = (float) size.getHeight() / tmpBitmap.getHeight();
            float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scale, scale);
            bitmap =
                    Bitmap.createBitmap(
                            tmpBitmap,
                            0,
                            0,
                            tmpBitmap.getWidth(),
                            tmpBitmap.getHeight(),
                            scaleMatrix,
                            true);
        } else {
            // Otherwise a mutable copy is made, so bitmap is a separate object from the bitmap
            // returned by BitmapUtil.
            bitmap = tmpBitmap.copy(tmpBitmap.getConfig(), true);
        }
        Logger.logDebug(
                TAG, "mBitmap height:" + bitmap.getHeight() + " width:" + bitmap.getWidth());
    }

    /**
     * Keeps only the left half when multi-screen is allowed. Integer division drops an odd pixel:
     * a width of 2001 gives 1000.
     */
    private Bitmap cropBitmapIfNeeded(Bitmap bitmap) {
        if (bitmap != null && featureHelper.isMultiScreenAllowed()) {
            return Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight()); // 只取左半边图片
        }
        return bitmap;
    }

    private void initMoreMenu() {
        // Anchored to moreImageLayout, so initViews must run first; item clicks go to
        // TranslateMoreMenuClickListener.
        moreMenu = new PopupMenu(this, moreImageLayout, Gravity.BOTTOM);
        moreMenu.getMenuInflater().inflate(R.menu.trans_result_menu, moreMenu.getMenu());
        moreMenu.setOnMenuItemClickListener(new TranslateMoreMenuClickListener(this));
    }


    /**
     * Builds the page only once and shows the loaded bitmap, so initBitmap must already have run.
     */
    private void initTranslateView(PicTranslatePresenter presenter) {
        if (translateView == null) {
            translateView = new PicTranslatePage(this);
            translateView.setTranslatePresenter(presenter);
            translateView.resetLanguageSelection();
            translateView.showBitmap(bitmap);
            translateView.refreshMultiScreenView();
        }
    }

    private void reportPhotoTranslateClick() {
        try {
            JSONObject json = new JSONObject();
            json.put("operation", ReportBigDataUtil.getTranslateOrientation())
                    .put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
                    .put("split", statisticsReporter.getSplitState());
            BasicReporter.reportEventWithJson(
                    BaseAppUtil.getAppContext(),
                    ReportEventId.CAMERA_PHOTOGRAPH_CLICK.getCode(),
                    json);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "JSONException");
        }
        statisticsReporter.reportFoldState(BasicReporter.isPicMode() ? "pic" : "camera");
    }

    @Override
    protected void onPause() {
        Logger.logInfo(TAG, "onPause");
        super.onPause();
        if (translateView != null) {
            translateView.refreshShareSaveTips(false);
        }
        // The activity is removed from ActivityContainer only when it is finishing, not on every
        // pause.
        if (isFinishing()) {
            ActivityContainer.getInstance().removeActivity(this);
            Logger.logInfo(TAG, "onPause isFinishing true, ActivityContainer has remove activity");
        }
        // Pairs with the registration in onResume, so each resume cycle adds exactly one layout
        // listener.
        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo(TAG, "onDestroy");
        super.onDestroy();
        BasicReporter.setPicMode(false);
        BasicReporter.setCameraMode(false);
        // Queued result messages are dropped so that none is handled after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (originalModeBitmap != null && !originalModeBitmap.isRecycled()) {
            originalModeBitmap.recycle();
        }
        // Interrupts any running worker and destroys translateApi through stopThread.
        if (translateThread != null) {
            stopThread();
        }
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        moreImageLayout = null;
        unregisterNetworkReceiver();
        PreferenceUtil.resetLegacyData();
    }

    @Override
    public void onGlobalLayout() {
        // Offsets are measured against the root view. Example: root width 1080 with a visible
        // right edge at 1000 gives rightOffset 80; the second offset is the root height minus the
        // visible bottom edge.
        Rect rect = new Rect();
        containerLayout.getWindowVisibleDisplayFrame(rect); // 应用区域
        int rightOffset = containerLayout.getRootView().getWidth() - rect.right;
        int leftOffset = containerLayout.getRootView().getHeight() - rect.bottom;
        int bottomOffset = BaseAppUtil.getNavigationBarHeight(this);
        if (translateView != null) {
            translateView.setupAccessibility(rightOffset, leftOffset, bottomOffset);
            translateView.adjustLayoutForLanguageBar();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Logger.logInfo(TAG, "onRequestPermissionsResult ");
        // 24000 is the request code used by saveResultBitmap. If permission is granted the image
        // is saved; if not, after a 300 ms delay the user is guided to settings once the keyguard
        // is unlocked.
        if (requestCode == 24000) {
            boolean hasPermission = PermissionAdapter.hasAllPermissions(permissions, this);
            Logger.logInfo(TAG, "has storage permission " + hasPermission);
            if (hasPermission) {
                saveResultBitmapToGallery();
            } else {
                requestPermissionDelayed(24000, permissions);
            }
        }
    }

    @Override
    protected void onResume() {
        Logger.logInfo(TAG, "onResume");
        super.onResume();
        NotchSupportUtil.enableDisplayCutout(this);
        // containerLayout is first assigned here; onPause and onGlobalLayout rely on this lookup
        // having run.
        containerLayout = findViewById(R.id.pic_trans_activity_container);
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void restartTranslate() {
        Logger.logInfo(TAG, "restartTranslate");
        // Restarts only after a result, a stop or an offline start has set needRestart. Stopping
        // first keeps a single tracked thread.
        if (needRestart) {
            stopThread();
            startThread();
            needRestart = false;
        }
    }

    /**
     * 图片翻译结果回调函数
     *
     * @param resStr          结果json
     * @param translateResult 是否翻译成功
     */
    @Override
    public void resultCallback(String resStr, boolean translateResult) {
        // Parsing happens here, but loading and toast state are finalized in MessageHandler
        // through the message sent at the end.
        resultText = resStr;
        translateText = parseResultText(resStr);
        translateReporter.updateServiceName(
                TranslateParseHelper.parseTranslateText(resultText, "contentProvider"));

        // Any non-empty failure reason is reported as a failed result (0) with the elapsed time
        // since startTime.
        String failedReason = getFailedReason(resStr);
        if (!TextUtils.isEmpty(failedReason)) {
            translateReporter.reportTranslationResult(
                    startTime, 0, failedReason, ScreenModeUtil.getScreenMode(this));
        }

        // An empty translation clears the image path and flags CopyResultHelper as empty;
        // otherwise the raw reply becomes the path value.
        if (TextUtils.isEmpty(translateText)) {
            translateView.setImagePath(null);
            CopyResultHelper.setTextEmpty(true);
        } else {
            translateView.setImagePath(resStr);
            CopyResultHelper.setTextEmpty(false);
        }
        PicTranslatePage picTranslateView = translateView;
        if (picTranslateView != null) {
            picTranslateView.setRecognizedText(translateText);
        }
        // Message ids: 2 is the default (no result); 3 for the three network error literals; 4 for
        // cancel; 1 only when translateResult is true and no literal matched. Example: ("failed
        // connect", true) still gives 3.
        int msgId = 2;
        if (TextUtils.equals(resultText, "network_error_translate_result")
                || TextUtils.equals(resultText, "network_error_youdao_key")
                || TextUtils.equals(resultText, "failed connect")) {
            msgId = 3;
        } else if (TextUtils.equals(resultText, "network_cancel_translate")) {
            msgId = 4;
        } else if (translateResult) {
            PicTranslatePage resultView = translateView;
            if (resultView != null) {
                resultView.setTouchBlocked(false);
            }
            // The original-mode copy is created before the success message is sent.
            createOriginalModeBitmap();
            Logger.logDebug(TAG, "mTranslateString:" + translateText);
            msgId = 1;
        }
        // Any result, including a cancel, allows the next restartTranslate call to run again.
        needRestart = true;
        if (handler != null) {
            handler.sendEmptyMessage(msgId);
        } else {
            Logger.logError(TAG, "handle is null!!!");
        }
    }

    /**
     * Saves straight away if storage permission is held. Otherwise it requests permission with
     * code 24000, and onRequestPermissionsResult resumes the save.
     */
    public void saveResultBitmap() {
        boolean hasPermission = AppDisplayUtil.hasStoragePermission(this);
        Logger.logInfo(TAG, "has storage permission " + hasPermission);
        if (hasPermission) {
            saveResultBitmapToGallery();
        } else {
            Logger.logInfo(TAG, "request storage permission");
            AppDisplayUtil.requestStoragePermission(this, 24000);
        }
    }

    private void requestPermissionDelayed(int requestCode, String[] permissions) {
        Logger.logInfo(TAG, "startDelay");
        handler.postDelayed(() -> requestPermissionSafely(permissions, requestCode), 300L);
    }

    private void requestPermission(String[] permissions, int requestCode) {
        PermissionAdapter.guideToSettings(permissions, this, requestCode);
    }

    /**
     * The settings guide runs only after unlockWithActivity, because this page can be launched over the
     * keyguard.
     */
    private void requestPermissionSafely(String[] permissions, int requestCode) {
        ((UnlockController) KoinJavaComponent.get(UnlockController.class))
                .unlockWithActivity(this, () -> requestPermission(permissions, requestCode));
    }

    /** 启动拍图翻译线程 */
    public void startThread() {
        // Resets the timing and the last reply, marks the scan type as 2, and puts the page into
        // its loading state before the worker starts.
        startTime = SystemClock.currentThreadTimeMillis();
        resultText = null;
        ReportBigDataUtil.setScanTypeCode(2);
        if (translateView != null) {
            translateView.setCopyButtonEnabled(View.GONE);
            translateView.setLoading(true);
            translateView.clearPanels();
            translateView.startLoadingAnimation();
        }
        // A new thread is created on every call; restartTranslate stops the previous one first.
        translateThread = new TranslateThread();
        translateThread.start();
    }

    /** 停止拍图翻译线程 */
    public void stopThread() {
        // The field is read once into a local. Stopping interrupts the thread, clears the field,
        // re-arms needRestart and destroys the API.
        Thread tmpThread = translateThread;
        if (tmpThread != null) {
            tmpThread.interrupt();
            translateThread = null;
            needRestart = true;
            translateApi.destroy();
        }
    }

    public class TranslateThread extends Thread {
        @Override
        public void run() {
            // Anything other than a two-element array means the page is missing or an index is out
            // of range; the thread then returns without calling the API, so no result callback
            // follows.
            String[] validLanguages = getValidLanguageArray();
            if (validLanguages.length != 2) {
                return;
            }
            translateApi.picTranslateProcessFromVisionCloud(
                    validLanguages[0], validLanguages[1], bitmap, resultListener);
        }
    }

    /**
     * Expects an object with a "resRegions" array and joins each region's "tranContent". Example:
     * two regions "Hello" and "World" give "Hello" + line separator + "World". A non-JSON reply
     * such as "failed connect" throws and yields "".
     */
    private String parseResultText(String resultText) {
        if (TextUtils.isEmpty(resultText)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(16);
        try {
            JSONObject jsonObject = new JSONObject(resultText);
            JSONArray transContentArray = jsonObject.optJSONArray("resRegions");
            appendTranslatedContent(builder, transContentArray);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "parsePicTransResult:" + e.getMessage());
            return "";
        }
        return builder.toString();
    }

    private void appendTranslatedContent(StringBuilder builder, JSONArray transContentArray) {
        if (transContentArray == null) {
            return;
        }
        int count = transContentArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject contentObj = transContentArray.optJSONObject(i);
            if (contentObj == null) {
                continue;
            }
            builder.append(contentObj.optString("tranContent"));
            // The separator depends on the position, not on what was appended, so a non-object
            // last entry leaves a trailing separator after the previous text.
            if (i != count - 1) {
                builder.append(System.lineSeparator());
            }
        }
    }

    private void showTranslateError() {
        if (translateView != null) {
            // The toast depends on connectivity at the time the message is handled: server error
            // when online, otherwise a network-error report plus the no-connection toast.
            if (NetworkUtil2.isNetworkConnected()) {
                translateView.showToast(R.string.pic_translate_warning_server_response_error);
            } else {
                ((NetworkErrorReporter) KoinJavaComponent.get(NetworkErrorReporter.class)).reportUnknownNetworkError();
                translateView.showToast(R.string.toast_shopping_network_no_connect_tips);
            }
        }
    }

    private void saveResultBitmapToGallery() {
        if (translateView == null) {
            return;
        }
        // This local bitmap is the page's rendered result, not the activity's photo field. The
        // toast appears only when the save succeeded and a path is known.
        Bitmap bitmap = translateView.getResultBitmap();
        if (bitmap == null) {
            return;
        }
        boolean isSaved = ShareResultHelper.saveResultBitmap(bitmap);
        String path = ShareResultHelper.getSavedPath();
        if (isSaved && path != null) {
            translateView.showToastText(
                    String.format(
                            Locale.ROOT,
                            BaseAppUtil.getAppContext()
                                    .getResources()
                                    .getString(R.string.save_to_gallery_album_path),
                            path));
        }
    }

    /** 复制一份原图模式下使用的图片 */
    private void createOriginalModeBitmap() {
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.logError(TAG, "mBitmap is null or recycled!");
            return;
        }
        // Copies all pixels into one int array; a 3120x2340 image needs 7,300,800 ints. Writing
        // them into an RGB_565 bitmap drops alpha and reduces color depth.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        originalModeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        if (BitmapUtil.isEmptyBitmap(originalModeBitmap)) {
            Logger.logError(TAG, "mOriginalModeBitmap is null or recycled!");
            return;
        }
        originalModeBitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private void onTranslateSuccess() {
        if (translateView != null) {
            translateView.loadResultPicture();
        }
        // The tip toast is shown only while AppDisplayUtil's pad-mode flag is false; the flag is
        // then set, so later successes skip it.
        if (!AppDisplayUtil.isPadMode()) {
            PicTranslatePage picTranslateView = translateView;
            if (picTranslateView != null) {
                picTranslateView.showTipToast(
                        R.string.click_screen_view_content_2, ScreenUtil.getColumnTypeValue());
            }
            AppDisplayUtil.setPadMode(true);
        }
        // The share/save tip is shown once, guarded by ShareTipState.
        if (!ShareTipState.isArTranslateShareSaveTipShown()) {
            Logger.logInfo(TAG, "show ShareSaveTip ");
            PicTranslatePage picTranslateView = translateView;
            if (picTranslateView != null) {
                picTranslateView.refreshShareSaveTips(true);
            }
            ShareTipState.setArTranslateShareSaveTipShown(true);
        }
        Logger.logDebug(TAG, "Translate cost time:" + (SystemClock.currentThreadTimeMillis() - startTime));
        translateReporter.reportTranslationResult(startTime, 1, "", ScreenModeUtil.getScreenMode(this));
        // The same condition guards the call in onTranslateNoResult, so reportTranslateResult
        // always gets a non-null mode from these callers.
        if ((BasicReporter.isReportEnabled()) || BaseAppUtil.isPadMode()) {
            reportTranslateResult(1);
        }
    }

    private void onTranslateNoResult() {
        if (translateView != null) {
            translateView.showToast(R.string.tip_no_orc_result);
        }
        if (BasicReporter.isReportEnabled() || BaseAppUtil.isPadMode()) {
            reportTranslateResult(0);
        }
    }

    /**
     * Pad mode sets "normal", and an enabled report flag then overrides it; the string "null" is
     * used only when neither holds.
     */
    private void reportTranslateResult(int err) {
        String mode = null;
        if (BaseAppUtil.isPadMode()) {
            mode = "normal";
        }
        if (BasicReporter.isReportEnabled()) {
            mode = "HiTouch";
        }
        int tarLanguage =
                PreferenceUtil.readInt("ar_translate_target_language", 0);
        int oriLanguage =
                PreferenceUtil.readInt("ar_translate_origin_language", 0);
        JSONObject json = new JSONObject();
        try {
            json.put("originLang", String.valueOf(oriLanguage));
            // The target index is stored plus one while the origin index is stored as is: a saved
            // target of 0 is reported as "1".
            json.put("targetLang", String.valueOf(tarLanguage + 1));
            long loadingTime = SystemClock.currentThreadTimeMillis() - startTime;
            json.put("loadingtime", loadingTime);
            json.put("result", err);
            json.put("operation", ReportBigDataUtil.getTranslateOrientation());
            json.put("trigger", mode == null ? "null" : mode);
            json.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
            json.put("split", statisticsReporter.getSplitState());
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ReportEventId.HIVOICE_MODE_TRANSLATION.getCode(), json);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "reportHiTrigger JSONException");
        }
    }

    private void reportBackPressed() {
        String mode = BasicReporter.isPicMode() ? "pic" : "camera";
        // Reports only when a scan type has been set, then always resets it to 0.
        if (ReportBigDataUtil.getScanTypeCode() != 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("mode", ReportBigDataUtil.getScanTypeCode());
                json.put("transmode", mode);
                json.put("operation", ReportBigDataUtil.getTranslateOrientation());
                json.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                json.put("split", statisticsReporter.getSplitState());
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.PHOTO_TRANSLATION_RETURN.getCode(), json);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportTranslateBackPressedInfo JSONException");
            }
        }
        ReportBigDataUtil.setScanTypeCode(0);
    }

    /**
     * 获取有效的语言，判断语言是否在有效范围内，若在，返回，若不在有效范围内，返回空数组
     *
     * @return 有效语言
     */
    private String[] getValidLanguageArray() {
        // The empty array is the failure value; TranslateThread accepts only length 2.
        String[] validLanguages = new String[0];
        PicTranslatePage picTranslatePage = translateView;
        if (picTranslatePage == null) {
            return validLanguages;
        }
        int targetLanguageIndex = picTranslatePage.getTargetLanguage();
        int originLanguageIndex = translateView.getSourceLanguage();
        // Example: target 0 and source 0 give {"auto", "zh-CHS"}; a target index of 10 fails the
        // check, because targetLanguages has ten entries.
        if (targetLanguageIndex >= 0 && targetLanguageIndex < targetLanguages.length) {
            String targetLanguage = targetLanguages[targetLanguageIndex];
            if (originLanguageIndex >= 0 && originLanguageIndex < originLanguages.length) {
                return new String[] {
                        originLanguages[originLanguageIndex], targetLanguage
                };
            }
            Logger.logError(TAG, "getValidLanguageArray originLanguage index out of bound");
            return validLanguages;
        }
        Logger.logError(TAG, "getValidLanguageArray targetLanguage index out of bound");
        return validLanguages;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Logger.logDebug(TAG, "handleMessage msg: " + message.what);
            ReportBigDataUtil.setScanTypeCode(1);

            // The loading UI is reset for every message id, including cancel (4), which reaches
            // only the default branch below.
            if (translateView != null) {
                translateView.setCopyButtonEnabled(View.VISIBLE);
                translateView.setLoading(false);
                translateView.setLanguageSwitchState(Boolean.TRUE, 1f);
                translateView.stopLoadingAnimation();
            }
            switch (message.what) {
                case 1:
                    onTranslateSuccess();
                    break;
                case 2:
                    onTranslateNoResult();
                    break;
                case 3:
                    showTranslateError();
                    break;
                default:
                    Logger.logError(TAG, "handleMessage msg: " + message.what);
                    break;
            }
            // Success is reported with 0; the other ids (2, 3, 4) are reported as they are.
            if (message.what == 1) {
                ReportBigDataUtil.reportCameraTranslateResult(startTime, 0);
            } else {
                ReportBigDataUtil.reportCameraTranslateResult(startTime, message.what);
            }
        }
    }

    private void registerNetworkReceiver() {
        // The flag prevents double registration, and unregisterNetworkReceiver unregisters only
        // when the flag is set.
        if (receiverRegistered) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    return;
                }
                Logger.logInfo(TAG, "CONNECTIVITY_ACTION");
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    Logger.logInfo(TAG, "ConnectivityManager is null");
                    return;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Only a connected active network calls translateView.onNetworkAvailable;
                // disconnect broadcasts are ignored.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    Logger.logInfo(TAG, "networkInfo: " + networkInfo);
                    return;
                }
                translateView.onNetworkAvailable();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        receiverRegistered = true;
    }

    private void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Later checks override earlier ones: "network_disconnect" when offline, then the "failed
     * connect" literal, then any non-empty parsed errorCode other than the two excluded literals.
     * Example: offline with a reply of "failed connect" whose errorCode parses as empty gives
     * "failed connect".
     */
    private String getFailedReason(String resultData) {
        String reason = "";
        if (!NetworkUtil2.isNetworkConnected()) {
            reason = "network_disconnect";
        }
        if (TextUtils.equals("failed connect", resultData)) {
            reason = "failed connect";
        }
        String tempReason =
                TranslateParseHelper.parseTranslateText(
                        resultData, "errorCode");
        if (!tempReason.isEmpty()
                && !tempReason.equals("0000000000")
                && !tempReason.equals("translationCloudPhoto0")) {
            reason = tempReason;
        }
        Logger.logError(TAG, "reportTranslateFailedReason: failedType :" + reason);
        return reason;
    }
}
