/*
 * Drives a sweep scanning mode from camera preview and lifecycle events. It listens on an RxBus
 * for String preview-status events and Intent events. The mode starts only once the preview has
 * started, the presenter is resumed and a SweepMode has been set. The shared flags mResumed and
 * mPreviewStarted gate startMode, which both resume and the PREVIEW_STARTED event call, so the
 * mode starts on whichever of the two comes last. Intents whose "MODE_INTNET" extra is
 * "sweep_test" are forwarded to CropImageActivity through the activity given to setActivity.
 */
package com.huawei.scanner.presenter;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ModeView;
import com.huawei.scanner.model.api.ScannerMode;
import com.huawei.scanner.model.camera.SweepPreviewProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.sweep.SweepMode;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.view.CropImageActivity;

import io.reactivex.functions.Consumer;

public class SweepPresenter implements ModePresenter {
    /**
     * Set true by resume and false by pause; it is one of the three conditions startMode checks.
     */
    private boolean mResumed = false;

    /**
     * Changed only by preview status events from the bus.
     */
    private boolean mPreviewStarted = false;

    private Activity mActivity;

    private ScannerMode mMode;

    private ModeView mModeView;

    /**
     * Keeps the offline toast on resume to at most once. It is cleared only when the toast is
     * actually shown, so a resume before setModeView may still show it later.
     */
    private boolean mIsFirstIn = true;

    private final SweepPreviewProvider mPreviewProvider;

    /**
     * Both listeners are subscribed at once, and their subscriptions are handed to rxBus.add.
     */
    public SweepPresenter(SweepPreviewProvider previewProvider, RxBus rxBus) {
        mPreviewProvider = previewProvider;
        addPreviewStatusListener(rxBus);
        addIntentListener(rxBus);
    }

    private void addPreviewStatusListener(RxBus rxBus) {
        rxBus.add(rxBus.toObserverable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String event) {
                handlePreview(event);
            }
        }));
    }

    /**
     * Any other string is ignored. The flag is set before startMode because startMode reads it.
     */
    private void handlePreview(String event) {
        if ("PREVIEW_STARTED".equals(event)) {
            mPreviewStarted = true;
            startMode();
        } else if ("PREVIEW_STOPED".equals(event)) {
            mPreviewStarted = false;
        }
    }

    private void addIntentListener(RxBus rxBus) {
        rxBus.add(rxBus.toObserverable(Intent.class).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) {
                handleIntent(intent);
            }
        }));
    }

    /**
     * Does nothing until setActivity has supplied an activity, and ignores intents naming any
     * other mode.
     */
    private void handleIntent(Intent intent) {
        if (mActivity != null) {
            String currentModeName = intent.getStringExtra("MODE_INTNET");
            if ("sweep_test".equals(currentModeName)) {
                // The incoming intent itself is retargeted, so its existing extras travel with it
                // along with the isSecurityLauncher flag.
                intent.setClass(mActivity, CropImageActivity.class);
                intent.putExtra("isSecurityLauncher", AppUtil.getIsSecurityLauncher());
                Log.d("Scan_SweepPresenter", "sweepIntent" + intent);
                mActivity.startActivity(intent);
                // When AppUtil.isSecurityLauncher reports true, the keyguard helper runs and this
                // activity finishes after the new one is launched.
                if (AppUtil.isSecurityLauncher(mActivity)) {
                    AppUtil.openSecurityKeyGuard(mActivity);
                    mActivity.finish();
                }
            }
        }
    }

    void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void scan(ImageProvider imageProvider) {

    }

    @Override
    public void resume() {
        mResumed = true;
        // Shows the toast only when offline, on the first qualifying resume, with a view set.
        if (!NetworkUtil2.isNetworkConnected() && mIsFirstIn && mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
            mIsFirstIn = false;
        }
        // If the preview has not started yet, this call does nothing and the PREVIEW_STARTED event
        // starts the mode later.
        startMode();
    }

    /**
     * For example, resume runs first, so nothing starts; then PREVIEW_STARTED arrives with the
     * mode set, and start runs. A mode that is not a SweepMode is never started here.
     */
    private void startMode() {
        if (mPreviewStarted && mResumed && mMode != null) {
            if (mMode instanceof SweepMode) {
                mMode.start(mPreviewProvider);
            }
        }
    }

    @Override
    public void pause() {
        // Clearing the flag keeps a PREVIEW_STARTED event during pause from restarting the mode.
        mResumed = false;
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
        // The mode captures with a null callback; when offline, only the toast is shown.
        if (NetworkUtil2.isNetworkConnected()) {
            if (mMode != null) {
                mMode.capture(null);
            }
        } else if (mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
        }
    }

    @Override
    public boolean isCapturing() {
        // Reports false when no provider was given.
        return mPreviewProvider != null ? mPreviewProvider.isCapturing() : false;
    }


    public void setModeView(ModeView modeView) {
        mModeView = modeView;
    }

    @Override
    public void onDisclaimerConfirmed() {

    }

    @Override
    public void onSurfaceTextureUpdated() {

    }

    /**
     * Setting a mode also asks it to capture at once. Passing null makes later start, capture and
     * pause calls skip the mode.
     */
    public void setMode(AbstractMode mode) {
        mMode = mode;
        if (mMode != null) {
            mMode.capture(null);
        }
    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {}
}
