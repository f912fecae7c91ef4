/*
 * Holds the request details that every image provider carries: the result receiver, request code
 * and two flags, all set once through the constructor and then only read. Subclasses supply
 * provideImage and override the size, resource and capture hooks, which here default to zero, no
 * action and false.
 */
package com.huawei.scanner.model.api;

import android.os.ResultReceiver;

public abstract class AbstractImageProvider implements ImageProvider {
    private ResultReceiver mReceiver = null;
    private int mRequestCode = -1;
    private boolean mIs3RdImage = false;
    private boolean mIsActiveRecognition = false;

    /**
     * With no arguments the receiver stays null, the request code -1 and both flags false.
     */
    protected AbstractImageProvider() {
    }

    protected AbstractImageProvider(ResultReceiver receiver, int requestCode,
            boolean is3rdImage, boolean isActiveRecognition) {
        this.mReceiver = receiver;
        this.mRequestCode = requestCode;
        this.mIs3RdImage = is3rdImage;
        this.mIsActiveRecognition = isActiveRecognition;
    }

    @Override
    public ResultReceiver getResultReceiver() {
        return mReceiver;
    }

    @Override
    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public boolean is3rdImage() {
        return mIs3RdImage;
    }

    @Override
    public boolean isActiveRecognition() {
        return mIsActiveRecognition;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public void recycleResource() {
    }

    public boolean isCapturing() {
        return false;
    }
}
