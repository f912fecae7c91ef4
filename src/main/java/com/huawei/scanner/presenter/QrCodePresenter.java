/*
 * Drives QR-code scanning. It listens on the shared RxBus for preview-state strings and for result
 * Intents, starts and stops the current ScannerMode, and turns a decoded result Intent into a
 * launched activity. Live scanning starts only in startMode, once the activity is set, the preview
 * has started, the presenter is resumed, the disclaimer is confirmed, a first preview frame has
 * arrived and no download dialog is open. These flags can be raised in any order, and each event
 * that raises one calls startMode again. A result Intent passes a chain of filters and may then
 * wait on a permission or consent dialog before it is started; on the no-network,
 * denied-permission and failed-launch paths the mode is started again instead.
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
import com.huawei.scanner.model.camera.PreviewProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.permission.PermissionAdapter;
import com.huawei.scanner.permission.RequestPermissionCallback;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.TaobaoMaUtil;
import com.huawei.scanner.view.MainPage;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.sound.SoundPoolPlayer;

import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * Presenter for the QR code scan mode.
 */
public class QrCodePresenter implements ModePresenter {
    /**
     * Null until setMode. Every use is null-checked, so calls made before setMode do nothing to
     * the mode.
     */
    private ScannerMode mMode;

    /**
     * Used for toasts, and cast to MainPage when a download dialog must be shown, so the view set
     * here must be a MainPage for those paths.
     */
    private ModeView mModeView;

    /**
     * Set through the package-private setActivity. While it is null, startMode does nothing,
     * requestPermissions returns false and startActivity skips the launch.
     */
    private Activity mActivity;

    /**
     * The same provider is handed to every mMode.start call, including the ones from
     * setIsMapDialogShow.
     */
    private final PreviewProvider mPreviewProvider;

    /**
     * Kept only to post SEND_EXTRA_RESULT from shouldAplipayProcess.
     */
    private RxBus mRxBus;

    /**
     * Raised by PREVIEW_STARTED and cleared by PREVIEW_STOPED on the bus.
     */
    private boolean mPreviewStarted = false;

    private boolean mResumed = false;

    /**
     * Cleared by pause and raised by the next onSurfaceTextureUpdated, so after every pause a new
     * preview frame must arrive before startMode can start the mode.
     */
    private boolean mIsFirstPreviewFrameAvailable = false;

    // True if the MapApk download dialog is shown
    private boolean mIsDownLoadMapDialogShow = false;

    /**
     * presenter for scan qrcode
     *
     * @param previewProvider previewProvider
     * @param bus bus
     */
    public QrCodePresenter(PreviewProvider previewProvider, RxBus bus) {
        mPreviewProvider = previewProvider;
        mRxBus = bus;
        // Both subscriptions are handed to bus.add so the bus keeps them; this class never removes
        // them.
        bus.add(
                bus.toObserverable(String.class)
                        .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String event) {
                                        if ("PREVIEW_STARTED".equals(event)) {
                                            // Only records the state; startMode still checks the
                                            // other conditions before starting.
                                            mPreviewStarted = true;
                                            startMode();
                                        } else if ("PREVIEW_STOPED".equals(event)) {
                                            // Clearing the flag only blocks later starts. A mode
                                            // that is already running is stopped by pause, not
                                            // here.
                                            mPreviewStarted = false;
                                        } else if ("SCAN_3RD_IMAGE_FAILED".equals(
                                                        event)
                                                || "SCAN_3RD_IMAGE_SUCCESS".equals(
                                                        event)) {
                                            // Both outcomes of scanning a chosen image end the
                                            // pause begun in scan by calling resume; only the
                                            // failure adds a toast.
                                            ReportToBigData.report(8);
                                            resume();
                                            if ("SCAN_3RD_IMAGE_FAILED".equals(
                                                            event)
                                                    && mModeView != null) {
                                                mModeView.showToast(R.string.scan_image_failed);
                                            }
                                        } else if ("SCAN_INVALID_QRCODE".equals(event)
                                                && mModeView != null) {
                                            // An invalid code only produces a toast and leaves the
                                            // mode state as it is.
                                            mModeView.showToast(R.string.invalid_qrcode);
                                        }
                                    }
                                }));

        bus.add(
                bus.toObserverable(Intent.class)
                        .subscribe(
                                new Consumer<Intent>() {
                                    @Override
                                    public void accept(Intent intent) {
                                        // The provider captured here is the same object as
                                        // mPreviewProvider.
                                        handleIntent(intent, previewProvider);
                                    }
                                }));
    }

    private void handleIntent(Intent intent, PreviewProvider previewProvider) {
        // The filters short-circuit in this order. noResult must come first because the later
        // filters read extras from the intent. Once one filter returns true, the rest do not run
        // and nothing is launched.
        if (noResult(intent)
                || shouldAplipayProcess(intent)
                || isNoMapAppInstalled(intent)
                || isNotQrcodeCase(intent)) {
            return;
        }

        // Reached only for QR-mode results that no filter consumed.
        ReportToBigData.report(3);
        ReportToBigData.reportQrcodeType(intent.getStringExtra("qrcodeMode"));
        Logger.d("Scan_QrCodePresenter", "intent result received");
        // When offline with a permissions extra, the result is a toast and a restarted mode.
        // Otherwise requestPermissions runs, and the consent check runs only if it returns false.
        // When either shows a dialog, the launch happens later in its callback.
        if (needShowNoNetworkToast(intent)) {
            showNoNetworkToast();
            if (mMode != null) {
                mMode.start(previewProvider);
            }
            Logger.d("Scan_QrCodePresenter", "scan failed because no network");
        } else if (requestPermissions(intent, previewProvider)
                || requestThirdAppPermissions(intent, previewProvider)) {
            // the activity is started once the user agrees
        } else {
            // Runs before the launch so the lock-screen extra and flag are already on the intent
            // when it is started.
            performSecurityLauncher(intent);
            startActivity(intent, previewProvider);
        }
    }

    /**
     * True for a null intent or for a result extra of "none".
     */
    private boolean noResult(Intent intent) {
        return intent == null || "none".equals(intent.getStringExtra("result"));
    }

    /**
     * Consumes an intent whose nested extra_intent carries one of the three codes compared below.
     * For the third code, the result text must also pass isAlipayString; otherwise false is
     * returned and the other filters run. Whenever extra_intent is present in the Chinese zone,
     * SEND_EXTRA_RESULT is posted and setIsMapDialogShow(false) starts the mode, even when false
     * is returned.
     */
    private boolean shouldAplipayProcess(Intent intent) {
        boolean isAliOrder = false;
        Intent extraIntent = (Intent) intent.getParcelableExtra("extra_intent");
        String originalString = intent.getStringExtra("result_content");
        if (extraIntent != null) {
            if (CustomConfigurationUtil.isChineseZone()) {
                mRxBus.post("SEND_EXTRA_RESULT");
                setIsMapDialogShow(false);
            }
            String codeEnum = extraIntent.getStringExtra("alipay_code_back");
            Logger.d("Scan_QrCodePresenter", "shouldAplipayProcess:  codeEnum " + codeEnum);
            // This case plays a sound and applies the lock-screen handling, but launches nothing
            // itself.
            if ("ALIPAY_DEAL".equals(codeEnum)) {
                ReportToBigData.report(24);
                performSecurityLauncher(intent);
                SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
                isAliOrder = true;
            } else if ("ALIPAY_VERSION_UNMATCH".equals(codeEnum)) {
                ReportToBigData.report(26);
                if (null != mModeView) {
                    mModeView.showToast(R.string.alipay_version_not_match);
                }
                isAliOrder = true;
            } else if ("ALIPAY_NOT_INSTALL".equals(codeEnum)) {
                // With a null or non-matching result text this branch leaves isAliOrder false.
                if (isAlipayString(originalString)) {
                    ReportToBigData.report(25);
                    if (null != mModeView && null != mActivity) {
                        ((MainPage) mModeView).showDownLoadDialog(
                                mActivity.getResources()
                                        .getString(R.string.alipay_not_installed_title),
                                "com.eg.android.AlipayGphone");
                    }
                    isAliOrder = true;
                }
            }
        }
        return isAliOrder;
    }

    /**
     * Lowercases with the device locale before the substring test; a null text yields false.
     */
    private boolean isAlipayString(String originalString) {
        if (originalString == null) {
            return false;
        }
        Locale currentLocale =
                AppUtil.getContext().getResources().getConfiguration().locale;
        boolean result = originalString.toLowerCase(currentLocale).contains("alipay");
        Logger.d("Scan_QrCodePresenter", "isAlipayString: = " + result);
        return result;
    }

    /**
     * A missing MODE_INTNET extra reads as null and so counts as not a QR case.
     */
    private boolean isNotQrcodeCase(Intent intent) {
        return !"qr_code".equals(
                intent.getStringExtra("MODE_INTNET"));
    }

    /**
     * A true no_map extra consumes the intent even when the view or activity is null and no dialog
     * can be shown.
     */
    private boolean isNoMapAppInstalled(Intent intent) {
        boolean isNoMapAppInstalled = false;
        if (intent.getBooleanExtra("no_map", false)) {
            if (null != mModeView && null != mActivity) {
                ((MainPage) mModeView).showDownLoadDialog(
                        mActivity
                                .getResources()
                                .getString(R.string.map_show_no_map_apk_add_baidu),
                        "com.autonavi.minimap");
            }
            isNoMapAppInstalled = true;
        }
        return isNoMapAppInstalled;
    }

    /**
     * Applies only on a secure lock screen. It marks the intent, opens the keyguard, finishes the
     * scanner activity and adds FLAG_ACTIVITY_CLEAR_TASK so the launch starts a new task.
     */
    private void performSecurityLauncher(Intent intent) {
        if (mActivity != null && AppUtil.isSecurityLauncher(mActivity)) {
            intent.putExtra("entrance_key_security", true);
            AppUtil.openSecurityKeyGuard(mActivity);
            mActivity.finish();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Adds the packageName extra before the launch. Any exception from the launch shows a failure
     * toast and restarts the mode. Without an activity nothing happens, not even the restart.
     */
    private void startActivity(Intent intent, PreviewProvider previewProvider) {
        if (mActivity != null) {
            try {
                intent.putExtra("packageName", "com.huawei.scanner");
                mActivity.startActivity(intent);
                SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            } catch (Exception e) {
                showStartActivityFailToast(intent);
                if (mMode != null) {
                    mMode.start(previewProvider);
                }
                Logger.d("Scan_QrCodePresenter", "start activity failed");
            }
        }
    }

    /**
     * Applies to every QR result that reaches it. When online and the stored consent flag is not
     * set, it shows a dialog and returns true. Accepting stores "yes" under user_allow_weixin and
     * launches; cancel does nothing, so the mode is not restarted on that path. When offline it
     * returns false and the launch proceeds directly.
     */
    private boolean requestThirdAppPermissions(Intent intent, PreviewProvider previewProvider) {
        boolean isRequested = false;
        if (NetworkUtil2.isNetworkConnected() && !PreferenceUtil.isUserAllowWeChat()) {
            SingleAlertCallBack singleAlertCallBack =
                    new SingleAlertCallBack(
                            new SingleAlertCallBack.OnBtnClick() {
                                @Override
                                public void positiveBtnClick() {
                                    PreferenceUtil.writeString(
                                            "user_allow_weixin",
                                            "yes");
                                    startActivity(intent, previewProvider);
                                }

                                @Override
                                public void cancelBtnClick() {}
                            });
            DialogUtils.startHiTouchMainDialog(mActivity, singleAlertCallBack);
            isRequested = true;
        }
        return isRequested;
    }

    /**
     * Returns true only when it actually requests permissions: an activity is set, the intent has
     * a permissions array, the device is not on a secure lock screen and some permission is
     * missing. The callback launches on grant and restarts the mode on denial.
     */
    private boolean requestPermissions(Intent intent, PreviewProvider previewProvider) {
        if (mActivity == null) {
            return false;
        }

        String[] permissions = intent.getStringArrayExtra("permissions");
        if (permissions == null || AppUtil.isSecurityLauncher(mActivity)) {
            return false;
        }
        if (PermissionAdapter.hasPermission(permissions, mActivity)) {
            return false;
        } else {
            RequestPermissionCallback permissionCallback =
                    new RequestPermissionCallback(intent) {
                        @Override
                        public void onPermissionGranted(boolean granted) {
                            if (granted) {
                                startActivity(this.intent, previewProvider);
                            } else if (mMode != null) {
                                mMode.start(previewProvider);
                            }
                        }
                    };
            PermissionAdapter.requestPermissions(mActivity, permissionCallback);
            return true;
        }
    }

    /**
     * Only stores the mode; it is started later by startMode or by setIsMapDialogShow.
     */
    public void setMode(AbstractMode mode) {
        mMode = mode;
    }

    /**
     * While the flag is true it blocks startMode, and the mode is stopped. Setting it to false
     * starts the mode at once, without the preview, resume, disclaimer and frame checks of
     * startMode.
     */
    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {
        mIsDownLoadMapDialogShow = isMapDialogShow;
        if (isMapDialogShow) {
            if (mMode != null) {
                mMode.stop();
            }
        } else {
            if (mMode != null) {
                mMode.start(mPreviewProvider);
            }
        }
    }

    @Override
    public boolean isCapturing() {
        // False when there is no provider.
        return mPreviewProvider != null ? mPreviewProvider.isCapturing() : false;
    }

    private void showStartActivityFailToast(Intent intent) {
        if (mModeView != null) {
            // A positive openMarket extra is shown as a string resource id. A missing extra
            // (default -1) or zero falls back to the generic failure text.
            int strID = intent.getIntExtra("openMarket", -1);
            if (strID > 0) {
                mModeView.showToast(strID);
            } else {
                mModeView.showToast(R.string.start_activity_failed);
            }
        }
    }

    private boolean needShowNoNetworkToast(Intent intent) {
        // Example: permissions {"a"} while offline gives true. No permissions extra gives false
        // whatever the network, and handleIntent goes on to the dialogs or the launch.
        String[] permissions = intent.getStringArrayExtra("permissions");
        return permissions != null && !NetworkUtil2.isNetworkConnected();
    }

    private void showNoNetworkToast() {
        if (mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
        }
    }

    void setActivity(Activity mainPage) {
        mActivity = mainPage;
    }

    /**
     * pause stops live scanning and clears the resume and first-frame flags before the image is
     * scanned; the SCAN_3RD_IMAGE bus events call resume afterwards.
     */
    @Override
    public void scan(ImageProvider image) {
        pause();
        if (mMode != null) {
            mMode.scan(image);
        }
    }

    @Override
    public void resume() {
        mResumed = true;
        startMode();
    }

    private void startMode() {
        // Example: preview started, resumed and disclaimer confirmed, but no frame yet, so nothing
        // starts. The first onSurfaceTextureUpdated then calls here and the mode starts. The
        // helper after the start is initialized with the application context on each successful
        // start.
        if (mActivity != null) {
            boolean disclaimerConfirmed = PreferenceUtil.isDisclaimerConfirmed();
            if (!mIsDownLoadMapDialogShow
                    && mPreviewStarted
                    && mResumed
                    && (disclaimerConfirmed
                            || (mModeView != null
                                    && PreferenceUtil.isDisclaimerConfirmed()))
                    && mIsFirstPreviewFrameAvailable) {
                if (mMode != null) {
                    mMode.start(mPreviewProvider);
                    TaobaoMaUtil.initialize(mActivity.getApplicationContext(), null);
                }
            }
        }
    }

    @Override
    public void pause() {
        mResumed = false;
        mIsFirstPreviewFrameAvailable = false;

        if (mMode != null) {
            mMode.stop();
        }
    }

    @Override
    public ScannerMode getMode() {
        return mMode;
    }

    @Override
    public void capture(Camera.PictureCallback callback) {
        // do nothing
    }

    public void setModeView(ModeView modeView) {
        this.mModeView = modeView;
    }

    @Override
    public void onDisclaimerConfirmed() {
        // Lets a disclaimer confirmed after the other conditions complete the start.
        startMode();
    }

    @Override
    public void onSurfaceTextureUpdated() {
        // Only the first frame after a pause calls startMode; later frames just keep the flag set.
        if (!mIsFirstPreviewFrameAvailable) {
            Logger.d("Scan_QrCodePresenter", "onFirstPreviewFrameAvailable");
            mIsFirstPreviewFrameAvailable = true;
            startMode();
        } else {
            mIsFirstPreviewFrameAvailable = true;
        }
    }
}
