/*
 * Runs the shopping recognition mode: it waits until an activity is set, preview has started, the
 * screen is resumed, the first frame has arrived and no map dialog is open, then starts the image
 * provider and a speed sensor. Preview state and result intents arrive through the shared
 * RxEventBus, which the constructor subscribes to for String and Intent messages. A capture
 * request first passes cut-mode and network checks, then asks ShoppingPreviewProvider for a
 * picture. Each emitted bitmap becomes a shopping Intent posted back on the same bus, and
 * handleIntent then opens HiVisionResultActivity. Gallery picks skip the camera and open the
 * result screen directly, and menu clicks are reported for share and save.
 */
package com.huawei.scanner.shopping3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import androidx.activity.ComponentActivity;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.Switches;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.cameramodule.CameraPreviewHost;
import com.huawei.scanner.cameramodule.report.ClickReporter;
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.common.core.testing.TestingModeChecker;
import com.huawei.scanner.detect.HiVisionDetectWrapper;
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener;
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory;
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider;
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.hivisioncommon.preview.TransformChain;
import com.huawei.scanner.keyguard.unlock.UnlockState;
import com.huawei.scanner.sensor.speed.SpeedSensor;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.imaging.HwCloudCutUtil;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.scanner.view.HiVisionResultActivity;

import org.koin.java.KoinJavaComponent;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理识物模式的逻辑 构建识物图像的输入流 绑定sensor传感器
 *
 */
public class ShoppingPresenter2 implements ModeController, GalleryCallback {
    private static final String TAG = "ShoppingPresenter";

    /**
     * Set by setActivity; handleIntent and startModeIfReady return early while it is null, and
     * onGalleryResult and getMoreMenuList read it directly.
     */
    private Activity activity = null;

    /**
     * Used only in handleCaptureRequest, and only after the network check passes, to report the
     * shopping capture click.
     */
    private final ClickReporter cameraModule = KoinJavaComponent.get(ClickReporter.class);

    /**
     * Builds the more-menu entries returned by getMoreMenuList.
     */
    private final MenuFactory menuProvider = KoinJavaComponent.get(MenuFactory.class);

    /** 更多菜单点击时的打点回调。 */
    private final MenuActionListener menuClickListener = new MenuActionListener() {
        @Override
        public void onMenuAction(String actionType) {
            // Every action gets a JSON body with the current source name under "mode"; only share
            // and save send an event, share through the JSON reporter and save through the
            // throttled one, and any other action type is ignored.
            JSONObject clickEvent = new JSONObject();
            try {
                clickEvent.put("mode", BasicReporter.getSourceName());
                if ("MENU_CAMERA_PICTURE_SHARE".equals(actionType)) {
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                            ScanConfig.ReportEventId.SHOPPING_CLICK_SHARE.getCode(), clickEvent);
                }
                if ("MENU_CAMERA_PICTURE_SAVE".equals(actionType)) {
                    BasicReporter.reportCommonThrottled(BaseAppUtil.getAppContext(),
                            ScanConfig.ReportEventId.SHOPPING_CLICK_SAVE.getCode(), clickEvent);
                }
            } catch (JSONException exception) {
                // A failed put only logs, so no event is sent for that click.
                Logger.logInfo(TAG, "onMenuClick JSONException");
            }
        }
    };

    /**
     * Set through setMainPresenter and used for toasts, UI resets and clearing the processing
     * animation.
     */
    private MainView mainView;

    /** 记录界面是否处于resume状态。 */
    private boolean resumed = false;

    /** 记录是否进入到跳转流程 */
    private boolean jumping = false;

    /** 记录是否启动了预览。 */
    private boolean previewStarted = false;

    /** 是否显示过首帧。 */
    private boolean firstFrameAvailable = false;

    /** 速度传感器 */
    private SpeedSensor flowSensor = null;

    /** 是否正显示着地图弹窗 */
    private boolean mapDialogShowing = false;

    /**
     * This class both posts to the bus (the tips message and shopping intents) and listens on it,
     * so its own posts come back through the subscribers set up in the constructor.
     */
    private RxEventBus eventBus;

    private CommonModeInfo commonModeInfo;

    /**
     * Set by onGalleryResult and consumed by the next startMode, which reports the type as pic
     * once and then clears it.
     */
    private boolean fromGallery = false;

    /**
     * Notified at the start of handleIntent before the result screen opens; while it is null no
     * callback runs.
     */
    private ShoppingStartListener startListener;

    /**
     * Created in setActivity from the activity's camera API and null until then; most callers
     * check for null, and getCameraApiSupplier assumes it is set.
     */
    private ShoppingPreviewProvider previewProvider;

    public ShoppingPresenter2(RxEventBus eventBus) {
        this.eventBus = eventBus;
        // Both subscriptions are handed to the bus through addDisposable, so the bus holds them
        // rather than this presenter.
        eventBus.addDisposable(
                eventBus.toFlowable(String.class).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) {
                        // String messages carry preview state; other strings, such as the tips
                        // message posted by resume, pass through handlePreview without effect.
                        handlePreview(message);
                    }
                }));

        eventBus.addDisposable(
                eventBus.toFlowable(Intent.class).subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent message) {
                        // Receives the shopping intent that postIntent posts after each captured
                        // picture.
                        handleIntent(message);
                    }
                }));

        // Runs last, so CommonModeInfo is filled before anyone reads it through getCommonModeInfo.
        initMode();
    }

    /**
     * Stops the provider and clears the processing animation; callers stop the sensor separately.
     */
    private void stopFlow() {
        if (previewProvider != null) {
            Logger.logInfo(TAG, "shopping flow stopped");
            previewProvider.stop();
            stopAnimation();
        }
    }

    /**
     * provider.start() must run before buildImageFlow, because start() replaces the flowable that
     * buildImageFlow subscribes to.
     */
    private void startMode() {
        Logger.logInfo(TAG, "start!");
        // After a gallery pick the next start reports pic once; the flag resets so later starts
        // report camera.
        if (fromGallery) {
            fromGallery = false;
            BasicReporter.putStringValue("type", "pic");
        } else {
            BasicReporter.putStringValue("type", "camera");
        }
        if (previewProvider != null) {
            previewProvider.start();
            buildImageFlow();
        }
    }

    private void handleIntent(Intent intent) {
        if (activity == null) {
            Logger.logWarn(TAG, "mActivity is null");
            return;
        }

        Logger.logInfo(TAG, "handleIntent");
        // The picture mode flag is reset for every incoming intent, before the mode check.
        BasicReporter.setPicMode(false);

        String currentMode = IntentExtraUtils.getStringExtra(intent, "MODE_INTNET");
        // Only intents whose MODE_INTNET extra is shopping go on; postIntent builds exactly such
        // an intent.
        if ("shopping".equals(currentMode)) {
            Logger.logInfo(TAG, "handleIntent MODE_SHOPPING");

            if (startListener != null) {
                startListener.onShoppingStart();
            }

            // The bus intent itself is reused: it gains the start mode, the data of the activity's
            // launching intent, and the result activity as its target.
            intent.putExtra("key_ar_activity_start_mode", "shopping");
            intent.setData(activity.getIntent().getData());
            intent.setClass(activity, HiVisionResultActivity.class);
            UnlockState unlockState = KoinJavaComponent.get(UnlockState.class);
            // Either branch adds isSecurityLauncher from the unlock state and then starts the
            // result screen.
            if (DeviceConfig.isOptbPreset()) {
                Logger.logInfo(TAG, "performance start hitouch shopping! china");
                intent.putExtra("isSecurityLauncher", unlockState.isUnlocked());
                Logger.logDebug(TAG, "shoppingIntent1 " + intent);
                startResultActivity(activity, intent, "");
            } else {
                Logger.logInfo(TAG, "performance start hitouch shopping! oversea");
                intent.putExtra("isSecurityLauncher", unlockState.isUnlocked());
                startResultActivity(activity, intent, "");
            }
        }
    }

    private void handlePreview(String message) {
        Logger.logDebug(TAG, "handlePreview : " + message);
        // A start message may start the mode at once through the readiness gate, while a stop
        // message only clears the flag.
        if ("PREVIEW_STARTED".equals(message)) {
            previewStarted = true;
            startModeIfReady();
        }

        if ("PREVIEW_STOPED".equals(message)) {
            previewStarted = false;
        }
    }

    private void initMode() {
        commonModeInfo = KoinJavaComponent.get(CommonModeInfo.class);
        // The mode rect uses the full screen width and height, with the status offset read from a
        // dimension resource; title and key are published with it.
        int statusHeight = (int) BaseAppUtil.getAppContext().getResources().getDimension(R.dimen.ui_0_dp);
        commonModeInfo.updateResult(
                new ModeRectInfo(
                        AppDisplayUtil.getScreenWidthPixels(BaseAppUtil.getAppContext()),
                        BaseAppUtil.getScreenHeight(),
                        statusHeight),
                R.string.mode_shopping_new,
                "shopping",
                false);
    }

    private ParametersHolder getCameraApiSupplier() {
        // Koin parameter factory for Photographer; it reads the provider's camera API when
        // invoked, so previewProvider must already exist.
        return ParametersHolderKt.parametersOf(previewProvider.getCameraApi());
    }

    private void postIntent(BitmapHolder bitmapHolder) {
        // The posted intent loops back to handleIntent through the constructor's Intent
        // subscription.
        Logger.logInfo(TAG, "postIntent");
        Intent intent = new Intent();
        intent.putExtra("MODE_INTNET", "shopping");
        eventBus.post(intent);
    }

    private void startCapture() {
        if (previewProvider == null) {
            return;
        }

        // jumping blocks repeated taps until resume clears it.
        if (jumping) {
            Logger.logInfo(TAG, "isJumping");
            return;
        }

        jumping = true;

        // If the provider refuses because its flow has not been subscribed, the flag is reset at
        // once so a later tap can try again; a provider that is already capturing returns true, so
        // jumping stays set.
        if (!previewProvider.capture()) {
            jumping = false;
        }
    }

    private static void startResultActivity(Activity activity, Intent intent, String gsonResult) {
        // Adds the card-result options and keeps the result screen out of recents, then starts it
        // for a result with request code 30009 through the detect wrapper.
        intent.putExtra("option", "cardsResult");
        intent.putExtra("recognitionType", "emotionalRecognition");
        intent.putExtra("EMOTION_GSON_RESULT", gsonResult);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ((HiVisionDetectWrapper) KoinJavaComponent.get(HiVisionDetectWrapper.class)).startActivityForResult(activity, intent, 30009);
    }

    /**
     * Readiness gate called by each event that completes a condition (preview start, resume, first
     * frame, activity present); the mode starts only when all hold, so whichever arrives last
     * triggers it. Example: resume runs while no frame has arrived and returns, then the first
     * frame arrives and the mode starts.
     */
    private void startModeIfReady() {
        if (activity == null) {
            return;
        }

        Logger.logDebug(TAG, "startMode");

        if (mapDialogShowing) {
            return;
        }

        if (!previewStarted) {
            return;
        }

        if (!resumed) {
            return;
        }

        if (!firstFrameAvailable) {
            return;
        }
        // In testing mode the gate stops here, so neither the flow nor the sensor starts.
        if (TestingModeChecker.isTestingMode(activity)) {
            Logger.logInfo(TAG, "Stop Recognize When Testing");
            return;
        }

        startMode();
        startSensor();
    }

    private void startSensor() {
        Logger.logInfo(TAG, "startSensor");
        // A new SpeedSensor is created on every call and replaces the previous reference.
        flowSensor = SpeedSensor.create(BaseAppUtil.getAppContext());
        flowSensor.setListener(new ShoppingSensorListener());
        Logger.logInfo(TAG, "is hivoice mode:"
                + BaseAppUtil.isPadMode() + " is first shopping:" + BaseAppUtil.isImmersiveMode());
        // With both pad and immersive mode set, the immersive flag is cleared and the sensor is
        // not started, so the next call takes the other branch.
        if (BaseAppUtil.isPadMode() && BaseAppUtil.isImmersiveMode()) {
            Logger.logInfo(TAG, "is hivoice mode capture directly");
            BaseAppUtil.setImmersiveMode(false);
            BasicReporter.setCameraMode(false);
        } else {
            flowSensor.start();
            flowSensor.setSampleInterval(2 * 30);
        }
    }

    private void stopAnimation() {
        if (mainView != null) {
            mainView.setProcessing(false);
        }
    }

    @Override
    public void setMainPresenter(MainView mainPresenter) {
        this.mainView = mainPresenter;
    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {
        // Opening the dialog stops the flow and sensor; closing it calls startMode directly
        // without the readiness checks and restarts the sensor only if one was created earlier.
        mapDialogShowing = isMapDialogShow;

        if (isMapDialogShow) {
            stopFlow();
            if (flowSensor != null) {
                flowSensor.stop();
            }
        } else {
            startMode();
            if (flowSensor != null) {
                flowSensor.start();
            }
        }
    }

    @Override
    public CommonModeInfo getCommonModeInfo() {
        return commonModeInfo;
    }

    private void buildImageFlow() {
        Logger.logInfo(TAG, "shopping flow built");
        // 处理结果
        previewProvider.provideImageFlowable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BitmapHolder>() {
            @Override
            public void accept(BitmapHolder bitmapHolder) throws Exception {
                postIntent(bitmapHolder);
            }
        });
    }

    /**
     * 处理相机点击事件
     */
    public void handleCaptureRequest() {
        // Cut mode comes first and only shows the failed-connection toast; otherwise a connected
        // network reports the click and captures, and an offline device shows a toast and restarts
        // the sensor if one exists.
        if (HwCloudCutUtil.isCutModeEnabled(2)) {
            MainView baseView = mainView;
            if (baseView != null) {
                baseView.showToast(HwCloudCutUtil.getFailedConnectResId());
            }
        } else if (NetworkUtil2.isNetworkConnected()) {
            cameraModule.reportPictureShoppingClick();
            startCapture();
        } else {
            if (mainView != null) {
                mainView.showToast(R.string.network_unavailable);
            }
            if (flowSensor != null) {
                flowSensor.start();
            }
        }
    }

    @Override
    public boolean isCapturing() {
        // False while no provider has been created.
        if (previewProvider != null) {
            return previewProvider.isCapturing();
        }
        return false;
    }

    @Override
    public List<MenuItem2> getMoreMenuList() {
        // The Photographer is resolved with the provider's camera API as its Koin parameter even
        // when the branch below does not pass it on.
        Photographer photographer = KoinJavaComponent.get(Photographer.class,
                null, this::getCameraApiSupplier);
        // With share and save enabled the menu gets four entries plus the photographer and click
        // listener; otherwise it gets only settings and about with neither, so no clicks are
        // reported.
        if (Switches.isShareSaveEnabled()) {
            return menuProvider.createMenuItems(
                    Arrays.asList(new String[]{
                            "MENU_CAMERA_PICTURE_SHARE",
                            "MENU_CAMERA_PICTURE_SAVE",
                            "MENU_SETTINGS",
                            "MENU_ABOUT"}),
                    activity,
                    photographer,
                    menuClickListener);
        } else {
            return menuProvider.createMenuItems(
                            Arrays.asList(new String[]{"MENU_SETTINGS", "MENU_ABOUT"}),
                            activity,
                            null,
                            null);
        }
    }

    @Override
    public void onLeaveMode(boolean zoomToLarge) {
        // Only a zoom to large resets the UI, and mainView must be set by then.
        if (zoomToLarge) {
            mainView.resetUi();
        }
    }

    @Override
    public void onArrivedInMode(boolean zoomToSmall) {
        // Only a zoom to small reapplies the provider's camera config.
        if (zoomToSmall) {
            AbstractImageProvider imageProvider = previewProvider;
            if (imageProvider != null) {
                imageProvider.changeCameraConfig();
            }
        }
    }

    @Override
    public Matrix getMatrixUpdatedByMode(Size previewSize) {
        // Maps the fixed preview size onto the given size; the transforms run as rotate, scale,
        // flip, translate, and since matrix products do not commute, reordering them changes the
        // result.
        TransformChain mBuilder =
                new PreviewMatrixBuilder(CameraPreviewSizes.PREVIEW_SIZE, previewSize, activity);
        mBuilder.rotate();
        mBuilder.scale();
        mBuilder.flip();
        mBuilder.translate();
        return mBuilder.getMatrix();
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        Logger.logInfo(TAG, "resume");
        if (mainView != null) {
            mainView.resetUi();
        }
        resumed = true;
        // Clearing jumping lets a new capture start after returning from the result screen; the
        // tips message goes onto the same bus and this class's own String subscriber ignores it.
        jumping = false;
        eventBus.post("FUNCTION_MODE_SHOW_TIPS");
        startModeIfReady();
    }

    @Override
    public void pause() {
        Logger.logInfo(TAG, "pause");
        resumed = false;
        // Clearing firstFrameAvailable makes the next resume wait for a fresh preview frame before
        // the mode restarts.
        firstFrameAvailable = false;
        stopFlow();
        if (flowSensor != null) {
            flowSensor.stop();
        }
    }

    @Override
    public boolean isHwAnimation() {
        return false;
    }

    @Override
    public void destroy() {
        Logger.logInfo(TAG, "destroy");
    }

    @Override
    public boolean isNeedCheckNetwork() {
        return true;
    }

    @Override
    public boolean isConnectionNeeded() {
        return true;
    }

    @Override
    public boolean isSupportGestureZoom() {
        return true;
    }

    @Override
    public boolean isNeedStartWhenNetworkChanged() {
        return true;
    }

    @Override
    public boolean isNeedShowTopTip() {
        return true;
    }

    @Override
    public boolean isSurfaceDestroyed() {
        return true;
    }

    @Override
    public void capture() {
        handleCaptureRequest();
    }

    @Override
    public void onDisclaimerConfirmed() {
        Logger.logInfo(TAG, "onDisclaimerConfirmed");
    }

    @Override
    public void setActivity(ComponentActivity activity) {
        this.activity = activity;

        if (activity != null) {
            // Resolves the camera API from CameraPreviewHost for this activity, then a provider
            // bound to that API; a null activity clears the reference but keeps the previous
            // provider.
            CameraApi cameraApi = ((CameraPreviewHost) KoinJavaComponent.get(CameraPreviewHost.class,
                    null, () -> ParametersHolderKt.parametersOf(activity))).getCameraApi();
            previewProvider = KoinJavaComponent.get(
                    ShoppingPreviewProvider.class,
                    null,
                    () -> ParametersHolderKt.parametersOf(cameraApi));
        }
    }

    @Override
    public void onSurfaceTextureUpdated() {
        // Only the first frame after construction or pause calls the gate; later frames just keep
        // the flag set.
        if (!firstFrameAvailable) {
            Logger.logDebug(TAG, "onFirstPreviewFrameAvailable");
            firstFrameAvailable = true;
            startModeIfReady();
        } else {
            firstFrameAvailable = true;
        }
    }

    @Override
    public int getGallerySelectNumber() {
        return 1;
    }

    @Override
    public Size getExpectedBitmapSize() {
        return null;
    }

    @Override
    public void onGalleryResult(Bitmap resultBitmap) {
        // The picked bitmap is stored in BitmapUtil and the result screen is opened directly, not
        // through the bus or startResultActivity; activity must already be set.
        BitmapUtil.setBitmap(resultBitmap);
        Logger.logDebug(TAG, "start hitouch shopping!");
        Intent intent = new Intent();
        intent.putExtra("key_ar_activity_start_mode", "shopping");
        intent.setData(activity.getIntent().getData());
        intent.setClass(activity, HiVisionResultActivity.class);
        intent.putExtra("select_image_from_gallery", true);
        ContextExtKt.startActivitySafely(activity, intent);
        // Makes the next startMode report pic once.
        fromGallery = true;

        BasicReporter.putStringValue("type", "pic");
        ReportBigDataUtil.setShoppingRecValue("mode", 3);
    }

    /**
     * 识物结果页跳转开始时的回调
     */
    public interface ShoppingStartListener {
        /**
         * 开始跳转识物结果页时回调
         */
        void onShoppingStart();
    }
}
