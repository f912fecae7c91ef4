/*
 * Drives continuous translation from camera frames. buildScanFlow pulls images from the provider,
 * runs OCR and then translation on the mode looper, and hands each result to sendResult on the
 * main thread. Every result, kept or dropped, ends in a new capture request on the image capture
 * object. Only dictionary results with at least one meaning and a source text different from the
 * last one shown are forwarded to the parent class, with the popup flag set. start must record a
 * capture before startFlow does anything, and stop clears the repeat filter.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.LoadLibraryUtil;
import com.huawei.base.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

public class RealTimeTranslateState extends AbstractTranslateState {
    /**
     * This is the same object as mImageProvider, seen through its capture type, and both are set
     * together in start.
     */
    private ImageCapture mImageCapture;

    private ImageProvider mImageProvider;

    /**
     * Holds the source text of the last forwarded result, used to skip repeats, and is cleared in
     * stop.
     */
    private String mLastSourceStr;

    private Function<Image, OcrResult> funOcrResult = new Function<Image, OcrResult>() {
        @Override
        public OcrResult apply(Image image) {
            OcrResult result = null;

            Rect scanFrameRect = mCommonModeInfo.getPreviewScanRect(image);
            Point point = new Point(scanFrameRect.centerX(), scanFrameRect.centerY());
            // The ratio is preview height over screen width, for example 1080 / 1440 = 0.75.
            // OcrServiceImpl divides box coordinates by it to get screen pixels.
            float ratioPixel = (1.0f * image.mPreviewHeight) / AppUtil.getScreenPixel().getWidth();

            // The origin language argument is fixed at 256 here, while the OCR type comes from the
            // language manager.
            result = mOcrService.scan(image, scanFrameRect, point, ratioPixel, 256,
                    mLanguageManager.getOcrType());
            // A map in RxJava 2 cannot emit null, so a missing OCR result becomes an empty-text
            // result instead of ending the stream with an error.
            if (result == null) {
                result = new OcrResult("", null);
            }

            return result;
        }
    };

    private Consumer<TranslateResult> onNext = new Consumer<TranslateResult>() {
        @Override
        public void accept(TranslateResult result) {
            sendResult(result);
        }
    };

    private Function<OcrResult, TranslateResult> funTranslateResult = new Function<OcrResult, TranslateResult>() {
        @Override
        public TranslateResult apply(OcrResult ocrResult) {
            TranslateResult translateResult = mTranslateService.translate(ocrResult,
                    mLanguageManager.getOriginLangString(), mLanguageManager.getTargetLangType(),
                    mLanguageManager.isShowDic());
            return translateResult;
        }
    };

    public RealTimeTranslateState(CommonModeInfo commonModeInfo, OcrServiceImpl ocrService,
            BaiduTranslateService translateService, LanguageManager languageManager, RxBus rxBus,
            Looper modeLooper) {
        super(commonModeInfo, ocrService, translateService, languageManager, rxBus, modeLooper);
    }

    @Override
    public void start(ImageProvider provider) {
        // Nothing is recorded unless the native library is supported, the engine has initialized
        // and the provider is an ImageCapture. Otherwise the fields keep their old values.
        if (LoadLibraryUtil.isThocrSupported()
                && OcrEngineService.getInstance().isInitializeOcrSucess()) {
            if (provider instanceof ImageCapture) {
                mImageCapture = (ImageCapture) provider;
                mImageProvider = provider;
                Logger.d("Scan_RealTimeTranslateState", " mode start!");
            }
        }
    }

    @Override
    public void stop() {
        mLastSourceStr = null;
        // mImageCapture is cleared only when the library is supported, and mImageProvider is never
        // cleared. After stop, startFlow does nothing until start records a capture again.
        if (LoadLibraryUtil.isThocrSupported()) {
            mImageCapture = null;
        }
    }

    @Override
    public void startFlow() {
        Logger.d("Scan_RealTimeTranslateState", "startFlow ");
        if (mImageCapture != null && mImageProvider != null) {
            // The capture is started before the stream is built, and the start event is posted
            // after subscribing.
            mImageCapture.start();
            buildScanFlow(mImageProvider);
            mRxBus.post("TRANSLATE_REALTIME_FLOW_START_EVENT");
        }
    }

    @Override
    public void stopFlow() {
        if (mImageCapture != null) {
            mImageCapture.stop();
            mRxBus.post("TRANSLATE_REALTIME_FLOW_STOPED_EVENT");
            Logger.d("Scan_RealTimeTranslateState", " flow stopped");
        }
    }

    @Override
    public void capture(Point point, Camera.PictureCallback captureCallback, boolean showPopup) {
        // The point argument is ignored; the capture always aims at the screen scan center.
        Point pt = mCommonModeInfo.getScreenScanCenter();
        if (mImageCapture != null) {
            mImageCapture.capture(pt, captureCallback, showPopup);
        }
    }

    public void buildScanFlow(ImageProvider provider) {
        Logger.d("Scan_RealTimeTranslateState", "buildScanFlow: ");
        // OCR and translation both run on the mode looper, and the final result is observed on the
        // main thread. The returned subscription is not stored.
        provider.provideImage()
                .subscribeOn(AndroidSchedulers.from(mModeLooper))
                .map(funOcrResult)
                .observeOn(AndroidSchedulers.from(mModeLooper))
                .map(funTranslateResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    @Override
    protected void sendResult(TranslateResult result) {
        // Every branch requests another capture. Only the last branch passes true for the popup
        // flag and forwards the result, so the same word read twice in a row is shown once.
        if (result == null
                || result.getSourceString() == null
                || result.getSourceString().isEmpty()
                || result instanceof EmptyOcrResult) {
            capture(null, null, false);
        } else if (!(result instanceof DictionaryTranslateResult)) {
            capture(null, null, false);
        } else {
            Map<String, String> meanMap = ((DictionaryTranslateResult) result).getMeans();
            if (meanMap == null) {
                capture(null, null, false);
            } else {
                if (meanMap.keySet().size() == 0) {
                    capture(null, null, false);
                } else {
                    String newSourceString = result.getSourceString();
                    if (newSourceString != null && newSourceString.equals(mLastSourceStr)) {
                        capture(null, null, false);
                    } else {
                        capture(null, null, true);
                        mLastSourceStr = newSourceString;
                        super.sendResult(result);
                    }
                }
            }
        }
    }
}
