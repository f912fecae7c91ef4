/*
 * Routes camera and UI events to the presenter of the active scanning mode. The constructor binds
 * the QR code, translator, sweep test and shopping presenters to the modes of the same name and
 * registers them, plus the empty presenter, in a map keyed by mode name. setActivity must receive
 * a ScannerActivity; it subscribes to its RxBus and finishes the activity on camera failure
 * messages. A scanned image that arrives while the empty presenter is active is kept and handed to
 * the next mode chosen by changeMode.
 */
package com.huawei.scanner.presenter;

import android.app.Activity;
import android.hardware.Camera;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.MainView;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.ModeManager;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.ScannerActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenterImpl {
    private static final String TAG = "Scan_MainPresenterImpl";

    /**
     * Starts as the shared empty presenter, so calls before the first changeMode do nothing.
     */
    private ModePresenter mModePresenter = EmptyModePresenter.instance();
    private Activity mActivity;
    private Map<String, ModePresenter> mModePresenterMap = new HashMap<>();
    /**
     * Pending image kept only while no real mode is active; cleared once a mode has scanned it.
     */
    private ImageProvider mImageProvider;
    private ModeManager mModeManager;
    private MainView mMainView;
    private RxBus mRxBus = null;
    private QrCodePresenter mQrCodePresenter;
    private TranslatePresenterImpl mTranslatePresenterImpl;
    private SweepPresenter mSweepPresenter;
    private ShoppingPresenter mShoppingPresenter;

    public MainPresenterImpl(ModeManager modeManager, QrCodePresenter qrCodePresenter, TranslatePresenterImpl translatePresenterImpl, SweepPresenter sweepPresenter, ShoppingPresenter shoppingPresenter) {
        mModeManager = modeManager;
        mQrCodePresenter = qrCodePresenter;
        mSweepPresenter = sweepPresenter;
        mQrCodePresenter.setMode(mModeManager.getModeByName("qr_code"));
        mTranslatePresenterImpl = translatePresenterImpl;
        mTranslatePresenterImpl.setMode(mModeManager.getModeByName("translator"));
        mSweepPresenter.setMode(mModeManager.getModeByName("sweep_test"));
        mShoppingPresenter = shoppingPresenter;
        mShoppingPresenter.setMode(mModeManager.getModeByName("shopping"));
        mModePresenterMap.put("qr_code", mQrCodePresenter);
        mModePresenterMap.put("translator", mTranslatePresenterImpl);
        mModePresenterMap.put("sweep_test", mSweepPresenter);
        mModePresenterMap.put("shopping", mShoppingPresenter);
        mModePresenterMap.put("empty", EmptyModePresenter.instance());
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
        mQrCodePresenter.setActivity(mActivity);
        mSweepPresenter.setActivity(mActivity);
        mTranslatePresenterImpl.setActivity(mActivity);
        mShoppingPresenter.setActivity(mActivity);
        // Cast requires the activity to be a ScannerActivity.
        mRxBus = ((ScannerActivity) mActivity).getRxBus();
        mRxBus.add(mRxBus.toObserverable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Only these three strings close the activity; any other string on the bus is
                // ignored.
                if ("OEPN_CAMERA_FALIED".equals(s) || "RELEASE_CAMERA_FALIED".equals(s) || "CAMERA_EXCEPTION_RECEIVED".equals(s)) {
                    // Skipping finish on a destroyed activity avoids acting on a stale reference
                    // after teardown.
                    if (!mActivity.isDestroyed()) {
                        if (s != null) {
                            Logger.d(TAG, "receive message:" + s + " and finish activity!");
                        }
                        mActivity.finish();
                    }
                }
            }
        }));
    }

    public void scan(Image image) {
        Logger.d(TAG, "scan");
        if (image != null) {
            // Each scan replaces any image still pending from an earlier call.
            mImageProvider = new ImageDataProvider(image, null, -1, true, true);

            // MainPresenterImpl tests for this class by instanceof to hold back a scan until a
            // real mode is chosen.
            if (!(mModePresenter instanceof EmptyModePresenter)) {
                mModePresenter.scan(mImageProvider);
                mImageProvider = null;
            }
        }
    }

    public void destroy() {
        Logger.d(TAG, "destroy");
    }

    public void changeMode(String modeName) {
        Logger.d(TAG, "changeMode:" + modeName);
        ModePresenter tempPresenter = mModePresenterMap.get(modeName);

        // Selecting the current mode again is a no-op: no pause, resume or view notification.
        if (!mModePresenter.equals(tempPresenter)) {
            mModePresenter.pause();
            mModePresenter = mModePresenterMap.get(modeName);
            if (mMainView != null)
                mMainView.onModeChanged(mModePresenter.getMode());
            // A pending image is scanned in place of resume, and is delivered only once.
            if (mImageProvider != null) {
                mModePresenter.scan(mImageProvider);
                mImageProvider = null;
            } else {
                mModePresenter.resume();
            }
        }
    }

    public void setMainView(MainView view) {
        mMainView = view;
        mQrCodePresenter.setModeView(view);
        mTranslatePresenterImpl.setModeView(view);
        mSweepPresenter.setModeView(view);
        mShoppingPresenter.setModeView(view);
    }

    public void capture(Camera.PictureCallback captureCallback) {
        mModePresenter.capture(captureCallback);
    }

    public ModePresenter getModePresenter(String mode) {
        return mModePresenterMap.get(mode);
    }

    public void onDisclaimerConfirmed() {
        mModePresenter.onDisclaimerConfirmed();
    }

    public void onSurfaceTextureUpdated() {
        mModePresenter.onSurfaceTextureUpdated();
    }

    public List<AbstractMode> getSortedModes() {
        return mModeManager.getSortedModes();
    }

    public void setIsMapDialogShow(boolean isMapDialogShow) {
        mModePresenter.setIsMapDialogShow(isMapDialogShow);
    }

    public boolean isCapturing() {
        // Treats a missing presenter as not capturing.
        return mModePresenter != null ? mModePresenter.isCapturing() : false;
    }
}
