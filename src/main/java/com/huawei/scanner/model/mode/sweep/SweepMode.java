/*
 * Runs a sweep scan mode driven by a capture object and an event bus. start keeps the provider
 * only if it is an ImageCapture, starts it, subscribes to its image stream and posts a start event
 * on the bus. Each image that arrives is turned into an Intent carrying the mode extra, posted on
 * the bus from the main thread, and mapped to an empty BitmapResult. capture asks the stored
 * capture object for a shot at the screen scan center, and stop halts the capture and posts a stop
 * event.
 */
package com.huawei.scanner.model.mode.sweep;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.qrcode.QrCodeScanner;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class SweepMode extends AbstractMode {
    /**
     * Both fields refer to the same provider object once start accepts it; until then they are
     * null, and capture and stop skip their calls on the capture object.
     */
    private ImageCapture mImageCapture;
    private ImageProvider mImageProvider;
    private RxBus mRxBus;
    /**
     * The looper whose thread the image stream is subscribed on.
     */
    private Looper mModeLooper;

    public SweepMode(QrCodeScanner qrCodeScanner, RxBus rxBus, CommonModeInfo commonModeInfo, Looper modeLooper) {
        mModeName = "sweep_test";
        mRxBus = rxBus;
        mModeLooper = modeLooper;
        mCommonModeInfo = commonModeInfo;
        // When no CommonModeInfo is injected, its initialization is skipped.
        if (null != mCommonModeInfo) {
            mCommonModeInfo.initialize(AppUtil.getScreenWidth(AppUtil.getContext()),
                    AppUtil.getScreenScanHeight(), R.dimen.action_bar_height, R.dimen.qrcode_tips_margin_top,
                    R.drawable.bg_scan_framework_shopping_emui, -1000, false,
                    AppUtil.getContext().getResources().getString(R.string.tips_sweep_test_new), false, true, false,
                    false, true, R.string.mode_sweep_test, R.drawable.sweep_dr, "sweep_test", 3, false, false,
                    true, false);
        }
    }

    @Override
    public void start(ImageProvider imageProvider) {
        // A provider that is not an ImageCapture leaves both fields unchanged. A later start with
        // such a provider then reuses whatever capture an earlier call stored, or does nothing if
        // none was stored.
        if (imageProvider instanceof ImageCapture) {
            mImageCapture = (ImageCapture) imageProvider;
            mImageProvider = imageProvider;
            Logger.d("Scan_SweepMode", "sweep mode start!");
        }

        // Starting the capture before building the flow and posting the start event keeps that
        // order for bus subscribers.
        if (null != mImageCapture && null != mImageProvider) {
            mImageCapture.start();
            buildScanFlow(mImageProvider);
            mRxBus.post("SWEEP_FLOW_STATT_EVENT");
        }
    }

    private void buildScanFlow(ImageProvider imageProvider) {
        Logger.d("Scan_SweepMode", "sweep flow built");
        // subscribeOn puts the subscription on the mode looper's thread, while observeOn moves
        // each image to the main thread before map runs, so postIntent always posts from the main
        // thread.
        imageProvider.provideImage()
                .subscribeOn(AndroidSchedulers.from(mModeLooper))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Image, Object>() {
                    @Override
                    public Object apply(Image image) {
                        postIntent();
                        return new BitmapResult();
                    }
                })
                .subscribe();
    }

    private void postIntent() {
        Intent intent = new Intent();
        // Receivers must read this exact key string, as spelled, to get the mode name.
        intent.putExtra("MODE_INTNET", "sweep_test");
        mRxBus.post(intent);
        Logger.d("Scan_SweepMode", "postIntent" + intent.toString());
    }

    @Override
    public void capture(Camera.PictureCallback jpeg) {
        // The center is read before the null check, so it is computed even when no capture object
        // is stored.
        Point central = mCommonModeInfo.getScreenScanCenter();
        if (null != mImageCapture) {
            mImageCapture.capture(central, null, false);
        }
    }

    @Override
    public void stop() {
        if (null != mImageCapture) {
            mImageCapture.stop();
            // The stop event is posted only when a capture object exists, so a stop before any
            // accepted start posts nothing.
            mRxBus.post("SWEEP_FLOW_STOPED_EVENT");
            Logger.d("Scan_SweepMode", "sweep flow stopped");
        }
    }

    @Override
    public void scan(ImageProvider imageProvider) {

    }
}
