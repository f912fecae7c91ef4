package com.huawei.scanner.qrcodemodule.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * This class contains all the interface for the qr code processors.
 *
 */
public interface IQrcodeProcessor {
    public interface LifeCycleListener {
        void onEnter();

        void onExit();
    }

    /**
     * Implementations receive recognition outcomes: errors as an int type, a selection intent, a
     * decoded code with its bitmap, and zoom ratios.
     */
    public interface IRecognitionCallback {
        void onError(int type);

        void setPreviewStatus(boolean isStart);

        void showCodeSelectView(Intent codeResultIntent);

        void onPostCodeImage(String code, Bitmap bitmap);

        void onNextImage(boolean force);

        void onAutoZoom(float zoomRatio);
    }

    public interface ResultHandler {
        void onResultText(String text);

        void onResultIntent(Intent intent);
    }
}
