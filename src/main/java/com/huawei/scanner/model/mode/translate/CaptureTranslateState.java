/*
 * Runs photo-capture translation: start() keeps an ImageCapture, and startFlow() starts it and
 * subscribes two pipelines to its images. Type 10000 images post a mode Intent on the bus. Type
 * 10001 images pause capture, run OCR and translation on the mode looper, and reach sendResult on
 * the main thread. The boolean flags are shared by capture() and those steps, and they decide when
 * a new capture is accepted and whether a result is sent.
 */
package com.huawei.scanner.model.mode.translate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.sweep.BitmapResult;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.RxBusUtil;
import com.huawei.scanner.util.TranslateResultUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 拍照翻译流程状态
 */
public class CaptureTranslateState extends AbstractTranslateState {
    /**
     * Set by each capture() call from the security-launcher state; getOcrResult reads it to choose
     * which bus RxBusUtil receives.
     */
    private boolean mIsInSecurityMode = false;

    /**
     * 翻译请求是否返回
     */
    private boolean mIsResultBack = true;

    /**
     * 是否需要发送结果
     */
    private boolean mIsNeedSend = true;

    /**
     * 是否正在翻译
     */
    private boolean mIsTranslate = false;

    /**
     * Runs on the main thread. Only when the OCR step accepted the image does it clear the busy
     * flags, cache the result and send it, which lets capture() through again.
     */
    private Consumer<TranslateResult> onNext = new Consumer<TranslateResult>() {
        @Override
        public void accept(TranslateResult translateResult) {
            if (mIsNeedSend) {
                Logger.d("Scan_CaptureTranslateState", "send result " + translateResult);
                mIsResultBack = true;
                mIsTranslate = false;
                TranslateResultUtil.setTranslateResult(translateResult);
                sendResult(translateResult);
            }
        }
    };
    /**
     * An image of any other type turns sending off and yields an empty OCR result, so translation
     * still runs but onNext drops its output.
     */
    private Function<Image, OcrResult> funOcrResult = new Function<Image, OcrResult>() {
        @Override
        public OcrResult apply(Image image) {
            OcrResult result;
            if (image.getType() != 10001) {
                mIsNeedSend = false;
                result = new OcrResult("", null);
            } else {
                mIsTranslate = true;
                mIsNeedSend = true;
                // 进入ocr前，暂停采集流程
                stopFlowAfter();
                result = getOcrResult(image);
            }
            return result;
        }
    };

    /**
     * isShowDic is true only when the OCR type is 1.
     */
    private Function<OcrResult, TranslateResult> funTranslateResult = new Function<OcrResult, TranslateResult>() {
        @Override
        public TranslateResult apply(OcrResult ocrResult) {
            Logger.d("Scan_CaptureTranslateState", "mLanguageManager.getOriginLangString() = "
                + mLanguageManager.getOriginLangString()
                + " mLanguageManager.getTargetLangType() = " + mLanguageManager.getTargetLangType());
            TranslateResult translateResult = mTranslateService.translate(ocrResult,
                mLanguageManager.getOriginLangString(), mLanguageManager.getTargetLangType(),
                mLanguageManager.isShowDic());
            return translateResult;
        }
    };

    /**
     * Runs on the main thread; the subscription has no consumer, so the returned BitmapResult is
     * discarded and posting the Intent is the only effect.
     */
    private Function<Image, BitmapResult> provideIntentImage = new Function<Image, BitmapResult>() {
        @Override
        public BitmapResult apply(Image image) {
            Logger.d("Scan_CaptureTranslateState", "capture call: ");
            Logger.d("Scan_CaptureTranslateState", "image.getType() = " + image.getType());
            if (image.getType() == 10000) {
                postIntent();
            }
            return new BitmapResult();
        }
    };

    /**
     * Stays null unless start() got an ImageCapture; while null, startFlow and stopFlowAfter
     * return early and capture sends no request.
     */
    private ImageCapture mImageCapture = null;

    private ImageProvider mImageProvider;

    public CaptureTranslateState(CommonModeInfo commonModeInfo, OcrServiceImpl ocrService,
                                 BaiduTranslateService translateService, LanguageManager languageManager, RxBus rxBus,
                                 Looper modeLooper) {
        super(commonModeInfo, ocrService, translateService, languageManager, rxBus, modeLooper);
    }

    /**
     * A provider that is not an ImageCapture is ignored and leaves any earlier one in place; start
     * must precede startFlow or the flow never begins.
     */
    @Override
    public void start(ImageProvider imageProvider) {
        if (imageProvider instanceof ImageCapture) {
            mImageCapture = (ImageCapture) imageProvider;
            mImageProvider = imageProvider;
            Logger.d("Scan_CaptureTranslateState", "start: ");
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void startFlow() {
        if (mImageCapture == null || mImageProvider == null) {
            return;
        }

        Logger.d("Scan_CaptureTranslateState", "startFlow: ");
        mImageCapture.start();
        buildScanFlow(mImageProvider);
        mRxBus.post("TRANSLATE_CAPTURE_FLOW_START_EVENT");
    }

    @Override
    public void stopFlow() {
    }

    /**
     * Called from the OCR step, so capture is stopped while a captured image is recognized and
     * translated.
     */
    private void stopFlowAfter() {
        if (mImageCapture == null) {
            return;
        }

        mImageCapture.stop();
        mRxBus.post("TRANSLATE_CAPTURE_FLOW_STOP_EVENT");
        Logger.d("Scan_CaptureTranslateState", "stopFlow: ");
    }

    /**
     * 构建扫码流程
     *
     * @param imageProvider 图片流出源
     */
    public void buildScanFlow(ImageProvider imageProvider) {
        Logger.d("Scan_CaptureTranslateState", "capture translate flow built");
        // Each helper calls provideImage and subscribes on its own: one acts on type 10000 images,
        // the other on type 10001.
        provideIntent(imageProvider);
        provideResult(imageProvider);
    }

    /**
     * Get the result that ocr function parses the image
     *
     * @param image image source
     * @return ocr result
     */
    private OcrResult getOcrResult(Image image) {
        if (mIsInSecurityMode) {
            RxBusUtil.setSecurityBus(mRxBus);
        } else {
            RxBusUtil.setBus(mRxBus);
        }
        Rect previewScanRect = mCommonModeInfo.getPreviewScanRect(image);
        // OCR is anchored at the scan rect's centre; a rect from (100,200) to (500,600) gives
        // (300,400).
        Point point = new Point(previewScanRect.centerX(), previewScanRect.centerY());

        // Float division keeps the fraction: a preview height of 1080 over a screen width of 1440
        // gives 0.75, where integer division would give 0.
        float ratio = (float)(image.mPreviewHeight) / (float)(AppUtil.getScreenPixel().getWidth());
        Bitmap bmp;
        // The bitmap source follows the image's own security flag, not mIsInSecurityMode.
        if (image.isSecurity()) {
            bmp = BitmapUtil.getBitmapSecurity();
        } else {
            bmp = BitmapUtil.getBitmap();
        }
        Logger.d("Scan_CaptureTranslateState", "call: " + image);
        Logger.d("Scan_CaptureTranslateState", "get ocr mLanguageManager.getOcrType() = " + mLanguageManager.getOcrType()
            + " mLanguageManager.getOriginLangType() = " + mLanguageManager.getOriginLangType());
        OcrResult result = mOcrService.scanTouchTranslate(bmp, image.getRects(), image, previewScanRect, point,
            ratio, mLanguageManager.getOriginLangType(), mLanguageManager.getOcrType());
        // A null from the OCR service becomes an empty result, so the translation step gets a
        // non-null value.
        if (result == null) {
            return new OcrResult("", null);
        }

        return result;
    }

    private void provideResult(ImageProvider imageProvider) {
        Observable<Image> imageObservable = imageProvider.provideImage();
        // Delivery, OCR and translation all run on the mode looper; only the final result moves to
        // the main thread.
        imageObservable.subscribeOn(AndroidSchedulers.from(mModeLooper))
            .observeOn(AndroidSchedulers.from(mModeLooper))
            .map(funOcrResult)
            .observeOn(AndroidSchedulers.from(mModeLooper))
            .map(funTranslateResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext);
    }

    private void provideIntent(ImageProvider imageProvider) {
        Observable<Image> imageObservable = imageProvider.provideImage();
        imageObservable.subscribeOn(AndroidSchedulers.from(mModeLooper))
            .observeOn(AndroidSchedulers.mainThread())
            .map(provideIntentImage).subscribe();
    }

    private void postIntent() {
        Intent intent = new Intent();
        intent.putExtra("MODE_INTNET", "translator");
        mRxBus.post(intent);
        Logger.d("Scan_CaptureTranslateState", "postIntent" + intent.toString());
    }

    @Override
    public void capture(Point point, Camera.PictureCallback pictureCallback, boolean needDelay) {
        // A capture is refused only while an earlier one is unanswered and its OCR has begun.
        // Between the request and the arrival of its image, mIsTranslate is still false, so
        // another capture goes through.
        if (!mIsResultBack && mIsTranslate) {
            return;
        }
        mIsResultBack = false;
        if (mImageCapture != null) {
            // needDelay is ignored; every request is sent without delay.
            mImageCapture.capture(point, pictureCallback, false);
            mIsInSecurityMode = AppUtil.getIsSecurityLauncher();
        }
    }
}
