/*
 * Drives the shopping scan mode. The constructor fills the shared mode info with this mode's
 * layout, tip text, icon and flags. start needs an image provider that is also an ImageCapture: it
 * starts capture, subscribes to the image stream and posts a start event. Each image received
 * produces an Intent tagged with the mode and posted on the bus. stop halts capture and posts a
 * stop event.
 */
package com.huawei.scanner.model.mode.shopping;

import android.content.Intent;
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
import io.reactivex.functions.Consumer;

/**
 * Use the object to control Shopping Mode: Receive images from the camera and
 * post a shopping mode intent on the message bus for each one.
 *
 */

public class ShoppingMode extends AbstractMode {

    private RxBus mRxBus;
    private ImageProvider mImageProvider;
    private Looper mModeLooper;
    private ImageCapture mImageCapture;

    /**
     * Shopping mode constructor
     *
     * @param qrCodeScanner QR Code Scanner
     * @param bus Message Bus
     * @param commonModeInfo Common Mode Information
     * @param modeLooper Mode Looper
     */
    public ShoppingMode(QrCodeScanner qrCodeScanner, RxBus bus, CommonModeInfo commonModeInfo, Looper modeLooper) {
        // Same string the posted intents carry as their mode value.
        this.mModeName = "shopping";
        this.mRxBus = bus;
        this.mModeLooper = modeLooper;
        this.mCommonModeInfo = commonModeInfo;
        // With null mode info, initialization is skipped and the mode still builds.
        if (mCommonModeInfo != null) {
            mCommonModeInfo.initialize(AppUtil.getScreenWidth(AppUtil.getContext()),
                    AppUtil.getScreenScanHeight(),
                    R.dimen.action_bar_height,
                    R.dimen.qrcode_tips_margin_top,
                    R.drawable.bg_scan_framework_shopping_emui,
                    -1000,
                    false,
                    AppUtil.getContext().getResources().getString(
                    R.string.tips_shopping),
                    false,
                    true,
                    true,
                    false,
                    true,
                    R.string.mode_shopping_new,
                    R.drawable.shopping_dr,
                    "shopping",
                    0,
                    false,
                    false,
                    true,
                    false);
        }
    }

    @Override
    public void start(ImageProvider imageProvider) {
        Logger.d("Scan_ShoppingMode", "start!");
        // A provider that is not an ImageCapture is ignored. The fields keep values from any
        // earlier start, so such a call restarts the earlier provider.
        if (imageProvider instanceof ImageCapture) {
            mImageCapture = (ImageCapture) imageProvider;

            mImageProvider = imageProvider;
            Logger.d("Scan_ShoppingMode", "shopping mode start!");
        }
        if (mImageCapture != null && mImageProvider != null) {
            mImageCapture.start();
            buildScanFlow(mImageProvider);
            mRxBus.post("SHOPPING_FLOW_START_EVENT");
        }
    }

    @Override
    public void capture(Camera.PictureCallback onCapture) {
        if (mImageCapture != null) {
            mImageCapture.capture(null, null, false);
        }
    }

    private void buildScanFlow(final ImageProvider imageProvider) {
        Logger.d("Scan_ShoppingMode", "shopping flow built");
        // provideImage is subscribed on the mode's looper thread, while accept, and so the bus
        // post, runs on the Android main thread.
        imageProvider.provideImage().subscribeOn(AndroidSchedulers.from(mModeLooper)).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Image>() {
            @Override
            public void accept(Image image) throws Exception {
                postIntent(image);
            }
        });
    }

    /**
     * One intent per image; it carries only the extra "MODE_INTNET" set to "shopping", not the
     * image.
     */
    private void postIntent(Image image) {
        Intent intent = new Intent();
        intent.putExtra("MODE_INTNET", "shopping");
        mRxBus.post(intent);
        Logger.d("Scan_ShoppingMode", "postIntent" + intent.toString());
    }

    @Override
    public void stop() {
        // Nothing is stopped or posted if no start ever received an ImageCapture.
        if (mImageCapture != null) {
            Logger.d("Scan_ShoppingMode", "shopping flow stopped");
            mImageCapture.stop();
            mRxBus.post("SHOPPING_FLOW_STOPED_EVENT");
        }
    }
}
