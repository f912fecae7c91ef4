/*
 * Drives the shopping mode. The mode starts only in startMode, once the activity and mode are set,
 * the preview has started, the presenter is resumed, the disclaimer is confirmed and a first
 * preview frame has arrived; each event raising one of these flags calls startMode again. A
 * successful start also starts the shared SensorControler, whose focus events call capture. Bus
 * Intents either open HiTouchMainActivity, behind a one-time consent dialog in the Chinese zone,
 * or request a capture. capture asks the mode for a picture when online; when offline it shows the
 * no-network toast and restarts the sensor.
 */
package com.huawei.scanner.presenter;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.dialog.DialogUtils;
import com.huawei.scanner.dialog.SingleAlertCallBack;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ModeView;
import com.huawei.scanner.model.api.ScannerMode;
import com.huawei.scanner.model.camera.ShoppingPreviewProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.shopping.SensorControler;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.touch.HiTouchMainActivity;
import com.huawei.scanner.touch.util.ActivityUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.PailitaoUtil;
import com.huawei.scanner.util.PreferenceUtil;

import io.reactivex.functions.Consumer;

/**
 * Presenter for the shopping mode.
 */
public class ShoppingPresenter implements ModePresenter {
    /**
     * Null until setMode, which also requests a capture from the new mode at once.
     */
    private ScannerMode mMode;

    private ModeView mModeView;

    /**
     * While null, startMode does nothing and handleIntent ignores every Intent.
     */
    private Activity mActivity;

    private final ShoppingPreviewProvider mPreviewProvider;

    private boolean mResumed = false;

    private boolean mPreviewStarted = false;

    /**
     * Cleared by pause and raised by the next onSurfaceTextureUpdated.
     */
    private boolean mIsFirstPreviewFrameAvailable = false;

    /**
     * Null until the first successful startMode; afterwards it holds the SensorControler
     * singleton, so pause and an offline capture reach the sensor only from then on.
     */
    private SensorControler mSensorControler = null;

    /**
     * presenter for shopping
     *
     * @param previewProvider previewProvider
     * @param bus bus
     */
    public ShoppingPresenter(ShoppingPreviewProvider previewProvider, RxBus bus) {
        mPreviewProvider = previewProvider;

        // Both subscriptions are kept by the bus; this class never removes them.
        bus.add(bus.toObserverable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String event) {
                        handlePreview(event);
                    }
                }));
        bus.add(bus.toObserverable(Intent.class)
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) {
                        handleIntent(intent);
                    }
                }));
    }

    /**
     * PREVIEW_STOPED only clears the flag; stopping the mode and the sensor is left to pause.
     */
    private void handlePreview(String event) {
        Logger.d("Scan_ShoppingPresenter", "handlePreview" + event);
        if ("PREVIEW_STARTED".equals(event)) {
            mPreviewStarted = true;
            startMode();
        } else if ("PREVIEW_STOPED".equals(event)) {
            mPreviewStarted = false;
        }
    }

    private void handleIntent(final Intent intent) {
        // Intents are dropped until an activity is set and the disclaimer is confirmed. A dropped
        // intent is not retried once these become true.
        if (mActivity == null || !PreferenceUtil.isDisclaimerConfirmed()) {
            return;
        }
        // All three launch paths retarget the same intent to HiTouchMainActivity, add the
        // isSecurityLauncher extra and start it through ActivityUtil.startEmotionActivity with an
        // empty string and zero floats.
        if ("shopping".equals(
                intent.getStringExtra("MODE_INTNET"))) {
            if (CustomConfigurationUtil.isChineseZone()) {
                Logger.d("Scan_ShoppingPresenter", "start hitouch shopping! chinese");
                if (!PreferenceUtil.isUserAllowTaobao()) {
                    // The positive button stores "yes" under user_allow_taobao, launches, and
                    // handles the lock screen itself, because the return below skips the block at
                    // the end of this branch. Cancel only releases the screenshot bitmap through
                    // BitmapUtil.
                    SingleAlertCallBack singleAlertCallBack =
                            new SingleAlertCallBack(
                                    new SingleAlertCallBack.OnBtnClick() {
                                        @Override
                                        public void positiveBtnClick() {
                                            PreferenceUtil.writeString(
                                                    "user_allow_taobao",
                                                    "yes");
                                            Logger.d(
                                                    "Scan_ShoppingPresenter",
                                                    "start hitouch shopping! china");
                                            intent.setClass(mActivity, HiTouchMainActivity.class);
                                            intent.putExtra(
                                                    "isSecurityLauncher",
                                                    AppUtil.getIsSecurityLauncher());
                                            Logger.d(
                                                    "Scan_ShoppingPresenter",
                                                    "shoppingIntent1 " + intent);
                                            ActivityUtil.startEmotionActivity(
                                                    mActivity, intent, "", 0.0f, 0.0f, 0.0f, 0.0f);
                                            if (AppUtil.isSecurityLauncher(mActivity)) {
                                                AppUtil.openSecurityKeyGuard(mActivity);
                                                mActivity.finish();
                                            }
                                        }

                                        @Override
                                        public void cancelBtnClick() {
                                            BitmapUtil.relaseScreenShotsBitmap();
                                        }
                                    });
                    DialogUtils.startHiTouchMainDialog(mActivity, singleAlertCallBack);
                    return;
                } else {
                    Logger.d("Scan_ShoppingPresenter", "start hitouch shopping! china");
                    // Consent is already stored, so the launch happens without a dialog.
                    intent.setClass(mActivity, HiTouchMainActivity.class);
                    intent.putExtra(
                            "isSecurityLauncher", AppUtil.getIsSecurityLauncher());
                    Logger.d("Scan_ShoppingPresenter", "shoppingIntent1 " + intent);
                    ActivityUtil.startEmotionActivity(
                            mActivity, intent, "", 0.0f, 0.0f, 0.0f, 0.0f);
                }
            } else {
                // Outside the Chinese zone no consent is asked.
                Logger.d("Scan_ShoppingPresenter", "start hitouch shopping! oversea");
                intent.setClass(mActivity, HiTouchMainActivity.class);
                intent.putExtra(
                        "isSecurityLauncher", AppUtil.getIsSecurityLauncher());
                Logger.d("Scan_ShoppingPresenter", "shoppingIntent1 " + intent);
                ActivityUtil.startEmotionActivity(mActivity, intent, "", 0.0f, 0.0f, 0.0f, 0.0f);
            }

            // This runs right after the launch; with the consent dialog it runs on acceptance.
            if (AppUtil.isSecurityLauncher(mActivity)) {
                AppUtil.openSecurityKeyGuard(mActivity);
                mActivity.finish();
            }
        } else if ("shopping_sensor".equals(
                intent.getStringExtra("MODE_INTNET"))) {
            // Sensor-triggered intents take the same network-dependent path as a focus event.
            capture(null);
        }
    }

    /**
     * Here mMode must also be non-null, and there is no download-dialog condition. Each successful
     * start initializes the helper, starts the mode and calls startSensor, which registers a fresh
     * focus listener.
     */
    private void startMode() {
        if (mActivity != null) {
            boolean disclaimerConfirmed = PreferenceUtil.isDisclaimerConfirmed();
            Logger.d("Scan_ShoppingPresenter", "startMode");
            if (mPreviewStarted
                    && mResumed
                    && disclaimerConfirmed
                    && mMode != null
                    && mIsFirstPreviewFrameAvailable) {
                PailitaoUtil.initialize(mActivity.getApplicationContext(), null);
                mMode.start(mPreviewProvider);
                startSensor();
            }
        }
    }

    void setActivity(Activity mainPage) {
        this.mActivity = mainPage;
    }

    @Override
    public void scan(ImageProvider image) {
        // not used
    }

    /**
     * The boolean passed to showToast is true only while offline. startMode runs either way, so
     * the mode can start without a network.
     */
    @Override
    public void resume() {
        mResumed = true;
        if (!NetworkUtil2.isNetworkConnected() && mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips, true);
        } else if (mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips, false);
        }
        startMode();
    }

    /**
     * Stops both the mode and the sensor, then calls showToast with false.
     */
    @Override
    public void pause() {
        mResumed = false;
        mIsFirstPreviewFrameAvailable = false;

        if (mMode != null) {
            mMode.stop();
        }

        if (mSensorControler != null) {
            mSensorControler.stop();
        }

        if (mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips, false);
        }
    }

    @Override
    public ScannerMode getMode() {
        return mMode;
    }

    /**
     * The callback argument is ignored and the mode always receives null. Online, showToast gets
     * false and then mMode.capture runs. Offline, showToast gets true and the sensor is started
     * again, so its focus listener can call capture later. Example: a focus event while offline
     * gives no capture, only the toast and a sensor restart.
     */
    @Override
    public void capture(Camera.PictureCallback callback) {
        if (NetworkUtil2.isNetworkConnected()) {
            if (mModeView != null) {
                mModeView.showToast(R.string.toast_shopping_network_no_connect_tips, false);
            }

            if (mMode != null) {
                mMode.capture(null);
            }
        } else {
            if (mModeView != null) {
                mModeView.showToast(R.string.toast_shopping_network_no_connect_tips, true);
            }

            if (mSensorControler != null) {
                mSensorControler.start();
            }
        }
    }

    public void setModeView(ModeView modeView) {
        this.mModeView = modeView;
    }

    /**
     * Lets a disclaimer confirmed after resume complete the start.
     */
    @Override
    public void onDisclaimerConfirmed() {
        startMode();
    }

    /**
     * Only the first frame after a pause calls startMode; later frames keep the flag set.
     */
    @Override
    public void onSurfaceTextureUpdated() {
        if (!mIsFirstPreviewFrameAvailable) {
            Logger.d("Scan_ShoppingPresenter", "onFirstPreviewFrameAvailable");
            mIsFirstPreviewFrameAvailable = true;
            startMode();
        } else {
            mIsFirstPreviewFrameAvailable = true;
        }
    }

    /**
     * Setting a mode immediately requests a capture from it, before startMode has started it.
     */
    public void setMode(AbstractMode mode) {
        this.mMode = mode;
        if (mMode != null) {
            mMode.capture(null);
        }
    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {
        // not used
    }

    /**
     * False when there is no provider.
     */
    @Override
    public boolean isCapturing() {
        return mPreviewProvider != null ? mPreviewProvider.isCapturing() : false;
    }

    /**
     * Called on every successful startMode. Each call replaces the singleton's focus listener and
     * starts the sensor again.
     */
    private void startSensor() {
        Logger.d("Scan_ShoppingPresenter", "initSensor");
        mSensorControler = SensorControler.getInstance();
        mSensorControler.setCameraFocusListener(
                new SensorControler.FocusListener() {
                    @Override
                    public void onFocus() {
                        Logger.d("Scan_ShoppingPresenter", "onFocus...");
                        capture(null);
                    }
                });
        mSensorControler.start();
    }
}
