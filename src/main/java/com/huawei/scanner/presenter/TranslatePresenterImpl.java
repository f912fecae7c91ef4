/*
 * Coordinates a translate mode with camera preview, lifecycle, network connectivity and a stream
 * of translation results. Handlers for RxBus status strings, Intents and TranslateResult events
 * share the flags mPreviewStarted, mResumed, mIsFlowBuild and mIsWebConnected. These flags decide
 * when the mode starts, when its flow starts or stops, and whether a capture proceeds. resume
 * registers a connectivity receiver and pause unregisters it, so the two are expected to
 * alternate. capture sets mIsTranslating, which a result or a 2000 ms timer clears, so at most one
 * capture is in flight.
 */
package com.huawei.scanner.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Handler;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ModeView;
import com.huawei.scanner.model.api.ScannerMode;
import com.huawei.scanner.model.api.TranslateView;
import com.huawei.scanner.model.camera.TranslateCaptureProvider;
import com.huawei.scanner.model.camera.TranslateRealTimeProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.translate.TranslateMode;
import com.huawei.scanner.model.mode.translate.TranslateResult;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.TabUtil;
import com.huawei.scanner.view.TouchTranslateChooseActivity;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TranslatePresenterImpl implements TranslatePresenter {
    /**
     * Both providers are passed to the mode on start; isCapturing consults only the capture
     * provider.
     */
    private final AbstractImageProvider mPreviewRealTimeProvider;

    private final AbstractImageProvider mPreviewCaptureProvider;

    private Activity mActivity;

    private ScannerMode mMode;

    private boolean mPreviewStarted = false;

    private boolean mResumed = false;

    /**
     * True from a capture until a result arrives, the timer fires, or pause runs.
     */
    private boolean mIsTranslating = false;

    /**
     * Created once and reused across every register and unregister cycle.
     */
    private ConnectionChangeReceiver myReceiver = new ConnectionChangeReceiver();

    /**
     * Limits the offline toast to one per disconnection; it is re-armed whenever the network is
     * seen connected.
     */
    private boolean mToastHasShown = false;

    /**
     * Last connectivity state seen by resume or the receiver. It starts false, so flow start and
     * capture wait for a first connected check.
     */
    private boolean mIsWebConnected = false;

    /**
     * Tracks whether a real-time or capture flow is running, as reported by bus events; resume
     * resets it.
     */
    private boolean mIsFlowBuild = false;

    private ModeView mModeView;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper, and that
     * thread must have one.
     */
    private Handler mHandler = new Handler();

    private MyRunnable mMyRunnable = new MyRunnable();

    private TranslateView mTranslateView;

    private RxBus mRxBus;

    private Flowable mObservable;

    private Disposable mSubscription;

    /**
     * Timeout that releases the capture lock when no result arrives in time.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            Logger.d("Scan_TransPresent", "set mIsTranslating false ");
            mIsTranslating = false;
        }
    }

    public TranslatePresenterImpl(TranslateRealTimeProvider previewRealTimeProvider,
            TranslateCaptureProvider previewCaptureProvider, RxBus rxBus) {
        mPreviewRealTimeProvider = previewRealTimeProvider;
        mPreviewCaptureProvider = previewCaptureProvider;
        mMode = null;
        mRxBus = rxBus;
        // The result stream is kept so the listener can be subscribed again after removal.
        mObservable = mRxBus.toObserverable(TranslateResult.class);
        addTranslateResultListener();
        addPreviewStatusListener(rxBus);
        addIntentListener(rxBus);
    }

    private void addIntentListener(RxBus rxBus) {
        rxBus.add(rxBus.toObserverable(Intent.class).subscribe(onNext));
    }

    @Override
    public void addTranslateResultListener() {
        // Each call subscribes anew and records the subscription so removeTranslateResultListener
        // can dispose it.
        mSubscription = mObservable.subscribe(onTranslateResultt);
        mRxBus.add(mSubscription);
        Logger.d("Scan_TransPresent", "addTranslateResultListener: ");
    }

    @Override
    public void removeTranslateResultListener() {
        // A call before any add, or a second call, does nothing.
        if ((mSubscription != null) && !mSubscription.isDisposed()) {
            mSubscription.dispose();
            Logger.d("Scan_TransPresent", "removeTranslateResultListener: ");
        }
    }

    private void addPreviewStatusListener(RxBus rxBus) {
        rxBus.add(rxBus.toObserverable(String.class).subscribe(onNextStatus));
    }

    private Consumer<Intent> onNext = new Consumer<Intent>() {
        @Override
        public void accept(Intent intent) {
            handleIntent(intent);
        }
    };

    /**
     * A result releases the capture lock before the timer would. mTranslateView must be set
     * through setView before any result arrives.
     */
    private Consumer<TranslateResult> onTranslateResultt = new Consumer<TranslateResult>() {
        @Override
        public void accept(TranslateResult translateResult) {
            mTranslateView.showResult(translateResult);
            mIsTranslating = false;
        }
    };

    /**
     * Flow start and stop events of both kinds write the same flag, and unknown strings are
     * ignored.
     */
    private Consumer<String> onNextStatus = new Consumer<String>() {
        @Override
        public void accept(String Status) {
            if ("PREVIEW_STARTED".equals(Status)) {
                mPreviewStarted = true;
                startMode();
            } else if ("PREVIEW_STOPED".equals(Status)) {
                mPreviewStarted = false;
            } else if ("TRANSLATE_REALTIME_FLOW_START_EVENT".equals(Status)) {
                mIsFlowBuild = true;
            } else if ("TRANSLATE_REALTIME_FLOW_STOPED_EVENT".equals(Status)) {
                mIsFlowBuild = false;
            } else if ("TRANSLATE_CAPTURE_FLOW_START_EVENT".equals(Status)) {
                mIsFlowBuild = true;
            } else if ("TRANSLATE_CAPTURE_FLOW_STOP_EVENT".equals(Status)) {
                mIsFlowBuild = false;
            }
        }
    };

    /**
     * Needs an activity from setActivity. It forwards only "translator" intents to
     * TouchTranslateChooseActivity, adding the isSecurityLauncher flag.
     */
    private void handleIntent(Intent intent) {
        if (mActivity != null) {
            String currentModeName = intent.getStringExtra("MODE_INTNET");
            if ("translator".equals(currentModeName)) {
                intent.setClass(mActivity, TouchTranslateChooseActivity.class);
                intent.putExtra("isSecurityLauncher", AppUtil.getIsSecurityLauncher());
                Logger.d("Scan_TransPresent", "intent: " + intent);
                mActivity.startActivity(intent);
                if (AppUtil.isSecurityLauncher(mActivity)) {
                    AppUtil.openSecurityKeyGuard(mActivity);
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * Unlike the sweep presenter, this does not capture; the mode runs only at the next startMode.
     */
    public void setMode(AbstractMode mode) {
        mMode = mode;
    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {
        // do nothing
    }

    @Override
    public boolean isCapturing() {
        return mPreviewCaptureProvider == null ? false : mPreviewCaptureProvider.isCapturing();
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
        // Reset so startMode starts the flow again; a later flow start event sets it once more.
        mIsFlowBuild = false;
        // Example: offline on the first resume shows the toast and sets mToastHasShown true and
        // mIsWebConnected false. Offline again on the next resume shows nothing and leaves both
        // flags unchanged. Online sets connected and re-arms the toast.
        if (NetworkUtil2.isNetworkConnected()) {
            mIsWebConnected = true;
            mToastHasShown = false;
        } else if (!mToastHasShown) {
            if (mModeView != null) {
                mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
            }
            mToastHasShown = true;
            mIsWebConnected = false;
        }
        // Every resume registers the receiver, which pause must later unregister.
        registerReceiver();
        startMode();
    }

    /**
     * Example: an online resume with the preview started runs start and then startFlow. An offline
     * one runs start only, and handleOnReceive starts the flow when the network returns.
     */
    private void startMode() {
        if (mPreviewStarted && mResumed && mMode != null) {
            if (mMode instanceof TranslateMode) {
                mMode.start(mPreviewRealTimeProvider, mPreviewCaptureProvider);
                if (!mIsFlowBuild && mIsWebConnected) {
                    mMode.startFlow();
                }
            }
        }
    }

    @Override
    public void pause() {
        // With no TranslateView set, all of pause is skipped, including unregistering the receiver
        // and stopping the mode.
        if (mTranslateView != null) {
            // The result is hidden only when the tab's translate type is the sentence button.
            if (TabUtil.getTranslateTypeId() == R.id.sentence_button) {
                mTranslateView.hideResult();
            }
            unregisterReceiver();
            mResumed = false;
            mIsTranslating = false;
            // The flow is stopped before the mode, and only while the flag says a flow is running.
            if (mIsFlowBuild && mMode != null) {
                if (mMode instanceof TranslateMode) {
                    mMode.stopFlow();
                }
            }
            if (mMode != null) {
                mMode.stop();
            }
        }
    }

    @Override
    public ScannerMode getMode() {
        return mMode;
    }

    @Override
    public void capture(Camera.PictureCallback callback) {
        Logger.d("Scan_TransPresent", "begin to capture Translating:" + mIsTranslating + " isWebConnected:"
                + mIsWebConnected + " flowBuild:" + mIsFlowBuild);
        // The toast uses a live network check, while the gate below uses the last recorded state.
        if (!NetworkUtil2.isNetworkConnected() && mModeView != null) {
            mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
        }
        // Example: a second capture within 2000 ms with no result yet finds mIsTranslating true
        // and is ignored.
        if (!mIsTranslating && mIsWebConnected && mIsFlowBuild) {
            Logger.d("Scan_TransPresent", "begin capture");
            mIsTranslating = true;
            if (mMode != null) {
                mMode.capture(null);
            }
            // Removing any pending timer first leaves one timeout, which restarts the 2000 ms
            // window.
            mHandler.removeCallbacks(mMyRunnable);
            mHandler.postDelayed(mMyRunnable, 2000);
        }
    }


    public void setModeView(ModeView modeView) {
        mModeView = modeView;
    }

    @Override
    public int getOriginLang() {
        // Returns -1 when no TranslateMode is set; the same rule holds for the other three
        // language getters.
        return mMode != null && mMode instanceof TranslateMode ? ((TranslateMode) mMode).getOriginLang() : -1;
    }

    @Override
    public void setOriginLang(int originLang) {
        if (mMode != null && mMode instanceof TranslateMode) {
            ((TranslateMode) mMode).setOriginLang(originLang);
        }
    }

    @Override
    public void setTargetLang(int targetLang) {
        if (mMode != null && mMode instanceof TranslateMode) {
            ((TranslateMode) mMode).setTargetLang(targetLang);
        }
    }

    @Override
    public int getTargetLang() {
        return mMode != null && mMode instanceof TranslateMode ? ((TranslateMode) mMode).getTargetLang() : -1;
    }

    @Override
    public int getDefaultOriginLang() {
        return mMode != null && mMode instanceof TranslateMode ? ((TranslateMode) mMode).getDefaultOriginLang() : -1;
    }

    @Override
    public int getDefaultTargetLang() {
        return mMode != null && mMode instanceof TranslateMode ? ((TranslateMode) mMode).getDefaultTargetLang() : -1;
    }

    @Override
    public void setOcrType(int ocrType) {
        // instanceof is false for null, so this single check also covers an unset mode.
        if (mMode instanceof TranslateMode) {
            ((TranslateMode) mMode).setOcrType(ocrType);
        }
    }

    @Override
    public void changeState(int currentViewResId) {
        if (mMode != null && mMode instanceof TranslateMode) {
            ((TranslateMode) mMode).changeTranslateState(currentViewResId);
        }
    }

    public void setView(TranslateView translateView) {
        mTranslateView = translateView;
    }

    @Override
    public void onDisclaimerConfirmed() {
    }

    /**
     * Delegates every broadcast it receives to handleOnReceive.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOnReceive();
        }
    }

    /**
     * Connected: starts the flow unless one is built, marks the network connected and re-arms the
     * toast. Disconnected: toasts once per outage, marks it offline and stops the flow whatever
     * mIsFlowBuild says. Only bus events change mIsFlowBuild.
     */
    private void handleOnReceive() {
        Logger.d("Scan_TransPresent", "onReceive!!!");
        if (NetworkUtil2.isNetworkConnected()) {
            if (!mIsFlowBuild) {
                Logger.d("Scan_TransPresent", "network connected and buildFlow!");
                if (mMode != null && mMode instanceof TranslateMode) {
                    mMode.startFlow();
                }
            }
            mIsWebConnected = true;
            mToastHasShown = false;
        } else {
            if (!mToastHasShown) {
                Logger.d("Scan_TransPresent", "network disconnected and show toast!");
                if (mModeView != null) {
                    mModeView.showToast(R.string.toast_shopping_network_no_connect_tips);
                }
                mToastHasShown = true;
            }
            mIsWebConnected = false;
            if (mMode != null && mMode instanceof TranslateMode) {
                mMode.stopFlow();
            }
        }
    }

    private void registerReceiver() {
        // Listens for the platform connectivity-change broadcast action.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        AppUtil.getContext().registerReceiver(myReceiver, filter);
    }

    private void unregisterReceiver() {
        // Must follow a matching registerReceiver, since Android throws IllegalArgumentException
        // for a receiver that is not registered.
        AppUtil.getContext().unregisterReceiver(myReceiver);
    }

    @Override
    public void onSurfaceTextureUpdated() {

    }
}
