/*
 * Runs QR-code scanning as a mode: it takes images from a provider, decodes each one inside a scan
 * rectangle with the injected scanner, and reports the outcome by posting strings and Intents on
 * the RxBus. start() works only for a live ImageCapture while the current mode is qr_code, and it
 * keeps that capture in mImageCapture. scan() runs the same flow on any provider. Each flow
 * decodes on the mode Looper, reacts to the result on the main thread, runs any extra step of the
 * handler back on the mode Looper with a ten-second limit, and posts the final Intent on the main
 * thread. Whether mImageCapture is set decides if a failed decode keeps the capture scanning or
 * reports a failure.
 */
package com.huawei.scanner.model.mode.qrcode;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.ImageScanner;
import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.camera.PreviewProvider;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.qrcode.handler.InvalidInfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.NoResultInfoHandler;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 扫码模式.
 *
 */
public class QrCodeMode extends AbstractMode {
    /**
     * Decoder used inside the flow; the constructor always assigns a QrCodeScanner here.
     */
    private ImageScanner mImageScanner;

    /**
     * Looper whose thread subscribes to the provider and runs the extra step.
     */
    private Looper mModeLooper;

    private RxBus mRxBus;

    /**
     * Live capture set by start() and cleared by stop(); handleScanResult reads it to tell a
     * running capture from a one-off scan.
     */
    private ImageCapture mImageCapture;

    /**
     * A null modeInfo skips the layout setup, and getScanRect then falls back to the whole
     * preview.
     */
    public QrCodeMode(QrCodeScanner scanner, RxBus rxBus, CommonModeInfo modeInfo, Looper looper) {
        mModeName = "qr_code";
        mRxBus = rxBus;
        mImageScanner = scanner;
        mModeLooper = looper;
        mModeName = "qr_code";
        mCommonModeInfo = modeInfo;
        if (mCommonModeInfo != null) {
            // Scan frame size comes from dimension resources in pixels, and the other resource ids
            // are passed through unchanged.
            mCommonModeInfo.initialize((int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_width),
                (int) AppUtil.getDimenPixel(R.dimen.qrcode_scan_rect_height), R.dimen.action_bar_height,
                R.dimen.qrcode_tips_margin_top, R.drawable.bg_scan_framework_emui, -1000, false,
                AppUtil.getContext().getResources().getString(R.string.tips_code_scan_frame), false, true, false, false,
                false, R.string.mode_qrcode, R.drawable.qrcode_dr, "qr_code", 1, false, false, true, false);
        }
    }

    /**
     * 启动
     *
     * @param provider 入参
     */
    @Override
    public void start(ImageProvider provider) {
        // Any other provider type or current mode makes start() do nothing, so mImageCapture stays
        // as it was.
        if ("qr_code".equals(AppUtil.getCurrentMode()) && provider instanceof ImageCapture) {
            mImageCapture = (ImageCapture) provider;
            mImageCapture.start();
            buildScanFlow(provider);
            mRxBus.post("SCAN_STARTED");
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // The null check makes a repeated stop() a no-op, so SCAN_END is posted once for each
        // capture.
        if (mImageCapture != null) {

            // 取消扫码
            mImageCapture.stop();
            // Clearing the field makes later results of a running flow take the branches for no
            // live capture.
            mImageCapture = null;
            mRxBus.post("SCAN_END");
        }
    }

    @Override
    public void scan(ImageProvider provider) {
        // Unlike start(), this leaves mImageCapture alone, so a capture started earlier still
        // decides how failures are handled.
        if (provider == null) {
            return;
        }
        buildScanFlow(provider);
    }

    private void buildScanFlow(ImageProvider provider) {
        // In RxJava 2 a null from map fails the stream, so a scanner that returns null ends in the
        // error handler below.
        provider.provideImage().subscribeOn(AndroidSchedulers.from(mModeLooper)).map(image -> {
            return mImageScanner.scan(image, getScanRect(image));
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(infoHandler -> {
            // This step runs before the extra step, so a plain result is posted here while the
            // extra step runs later.
            handleScanResult(infoHandler, provider);
        }).observeOn(AndroidSchedulers.from(mModeLooper)).flatMap(infoHandler -> {
            // Runs for every result, including failures, and those yield the placeholder Intent
            // built in handleExtraStep.
            return handleExtraStep(infoHandler, provider.is3rdImage(), provider.isActiveRecognition());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                sendExtraResult(intent, provider);
            }
        }, throwable -> {
            // Only the exception class is logged; the failure is then handled in the same way as a
            // decode that found nothing.
            Logger.d("Scan_QrCodeMode", "scan flow failed : " + throwable.getClass().getSimpleName());
            handleScanResult(null, provider);
        });
    }

    private Observable<Intent> handleExtraStep(InfoHandler infoHandler, boolean is3rdImage, boolean isActiveRecognition) {
        Observable<Intent> observable;
        // A null or plain handler gets a placeholder Intent with result "none", and
        // sendExtraResult still posts it.
        if (infoHandler == null || !infoHandler.hasExtraStep()) {
            Intent intent = new Intent();
            intent.putExtra("result", "none");
            observable = Observable.just(intent);
        } else {
            // handle() runs here a second time; handleScanResult already called it for the same
            // handler.
            Intent intent = infoHandler.handle();
            // The fallback for the timeout is built at once, so the shared intent holds the
            // default extra result until the extra step overwrites it. If the step takes more than
            // 10000 ms, that default reaches the subscriber.
            observable = Observable.create(new ObservableOnSubscribe<Intent>() {
                @Override
                public void subscribe(ObservableEmitter<Intent> emitter) {
                    Intent extraIntent = infoHandler.handleExtraStep(is3rdImage, isActiveRecognition);
                    intent.putExtra("extra_intent", extraIntent);
                    emitter.onNext(intent);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread()).timeout(10_000L, TimeUnit.MILLISECONDS,
                Observable.just(intent.putExtra("extra_intent", infoHandler.getDefaultExtraResult())));
        }
        return observable;
    }

    private void sendExtraResult(Intent intent, ImageProvider provider) {
        // Adds the same extras for third-party images as handleScanResult, then posts the Intent
        // and recycles the provider.
        if (intent != null) {
            if (provider.is3rdImage()) {
                intent.putExtra("ResultReceiver", provider.getResultReceiver());
                intent.putExtra("RequestCode", provider.getRequestCode());
                intent.putExtra("ImageWidth", provider.getImageWidth());
                intent.putExtra("ImageHeight", provider.getImageHeight());
                mRxBus.post("SCAN_3RD_IMAGE_SUCCESS");
            }
            intent.putExtra("MODE_INTNET", "qr_code");
            mRxBus.post(intent);
            provider.recycleResource();
        }
    }

    private void handleScanResult(InfoHandler infoHandler, ImageProvider provider) {
        // A null handler comes from the error path; all three cases count as a failed decode.
        if (infoHandler == null || infoHandler instanceof InvalidInfoHandler
            || infoHandler instanceof NoResultInfoHandler) {
            if (mImageCapture != null) {
                // Only a capture that is also a PreviewProvider is told to capture again, so the
                // scanning loop continues.
                if (mImageCapture instanceof PreviewProvider) {
                    mImageCapture.capture(null, null, false);
                }
                if (infoHandler instanceof InvalidInfoHandler) {
                    mRxBus.post("SCAN_INVALID_QRCODE");
                    provider.recycleResource();
                }
            } else {
                // With no live capture, only a third-party image reports failure; other providers
                // get no event.
                if (provider.is3rdImage()) {
                    mRxBus.post("SCAN_3RD_IMAGE_FAILED");
                    provider.recycleResource();
                }
            }
        } else {
            Logger.d("Scan_QrCodeMode", "decode successful : " + infoHandler.getClass().getSimpleName());
            // The capture is stopped but the field is kept, so stop() can still post SCAN_END
            // later.
            if (mImageCapture != null) {
                mImageCapture.stop();
            }
            Intent intent = infoHandler.handle();
            boolean isHasExtraStep = infoHandler.hasExtraStep();
            // Results that need an extra step are posted later by sendExtraResult, once the extra
            // step adds extra_intent.
            if (!isHasExtraStep) {
                if (provider.is3rdImage()) {
                    intent.putExtra("ResultReceiver", provider.getResultReceiver());
                    intent.putExtra("RequestCode", provider.getRequestCode());
                    intent.putExtra("ImageWidth", provider.getImageWidth());
                    intent.putExtra("ImageHeight", provider.getImageHeight());
                    mRxBus.post("SCAN_3RD_IMAGE_SUCCESS");
                }
                intent.putExtra("MODE_INTNET", "qr_code");
                mRxBus.post(intent);
                provider.recycleResource();
            }
            // Called on both paths; it posts only when an extra step is pending.
            sendMessageToShowProgress(isHasExtraStep);
        }
    }

    private void sendMessageToShowProgress(boolean isHasExtraStep) {
        // The progress event needs both an extra step and the Chinese region setting.
        if (isHasExtraStep && CustomConfigurationUtil.isChineseZone()) {
            mRxBus.post("DECODE_SUCCESS_EVENT");
        }
    }

    private Rect getScanRect(Image image) {
        Rect rect;
        // Without mode info the whole preview is scanned, for example 0,0 to 1920,1080 for a
        // 1920x1080 preview.
        if (mCommonModeInfo == null) {
            rect = new Rect(0, 0, image.mPreviewWidth, image.mPreviewHeight);
        } else {
            Rect scanRect = mCommonModeInfo.getPreviewScanRect(image);
            // The axes are swapped: a scan rect with left 100, top 200, right 500, bottom 600
            // becomes left 200, top 100, right 600, bottom 500.
            rect = new Rect(scanRect.top, scanRect.left, scanRect.bottom, scanRect.right);
        }
        return rect;
    }
}
