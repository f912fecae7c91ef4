/*
 * Declares the contract for QR code processors: recognition of one image reports back through
 * IRecognitionCallback, gallery scanning is configured once through initGalleryMode and delivers
 * results to a ResultHandler, and busy periods are signalled through a ProgressListener.
 */
package com.huawei.scanner.qrcodemodule.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.ResultReceiver;

import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo;

import kotlinx.coroutines.CoroutineScope;

/**
 * This class contains all the interface for the qr code processors.
 *
 */
public interface IQrcodeProcessor {
    public interface LifeCycleListener {
        void onEnter();

        void onExit();
    }

    public interface IRecognitionCallback {
        void onError(int type);

        void setPreviewStatus(boolean isStart);

        void showCodeSelectView(Intent codeResultIntent);

        void onPostCodeImage(String code, Bitmap bitmap);

        void onNextImage(boolean force);

        void onAutoZoom(float zoomRatio);
    }

    /**
     * Receives a gallery scan result either as plain text or as an Intent.
     */
    public interface ResultHandler {
        void onResultText(String text);

        void onResultIntent(Intent intent);
    }

    public interface ProgressListener {
        void onShowProgress();

        void onHideProgress();
    }

    /**
     * The caller supplies the coroutine scope as well as the callback that receives errors,
     * preview toggling, code selection and zoom requests.
     */
    void startRecognition(QrCodeImageInfo imageInfo, IRecognitionCallback callback, CodeScanStatus codeScanStatus,
                          CoroutineScope coroutineScope);

    void initGalleryMode(ResultReceiver resultReceiver, int orientation, int width, int height, boolean isGalleryScan,
                         boolean allowMultiCode, ResultHandler galleryCallback);

    void setProgressListener(ProgressListener progressListener);
}
