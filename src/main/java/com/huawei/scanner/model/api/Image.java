/*
 * Carries one scan input in one of three forms, each set by its own constructor and tagged with an
 * integer type: a bitmap, raw preview bytes with their size and optional camera orientation, or a
 * set of rectangles with a security flag.
 */
package com.huawei.scanner.model.api;

import android.graphics.Bitmap;

public class Image {
    public Bitmap mBitmap;
    public int mCameraOrientation;
    public int mImageType;
    public int mPreviewHeight;
    public int mPreviewWidth;
    private byte[] mBytes;
    private boolean mIsSecurity = false;
    private boolean mIsTimePrior = false;
    private int[][] mRects;

    /**
     * Returns a copy, so callers can't change the stored bytes; only images built from a byte
     * array have bytes here, since the other constructors leave mBytes null.
     */
    public byte[] getBytes() {
        return this.mBytes.clone();
    }

    public Image(int type, Bitmap bitmap) {
        this.mImageType = type;
        this.mBitmap = bitmap;
    }

    public Image(int type, byte[] bytes, int previewWidth, int previewHeight) {
        this.mImageType = type;
        this.mBytes = bytes.clone();
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
    }

    public Image(int type, byte[] bytes, int previewWidth, int previewHeight, int cameraOrientation) {
        this.mImageType = type;
        this.mBytes = bytes.clone();
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.mCameraOrientation = cameraOrientation;
    }

    /**
     * clone copies only the outer array, so each int[] row is still shared with the caller.
     */
    public Image(int type, int[][] rects, boolean isSecurity) {
        this.mImageType = type;
        this.mRects = rects.clone();
        this.mIsSecurity = isSecurity;
    }

    public boolean isSecurity() {
        return this.mIsSecurity;
    }

    public int[][] getRects() {
        return this.mRects.clone();
    }

    public int getType() {
        return this.mImageType;
    }

    public boolean getIsTimePrior() {
        return this.mIsTimePrior;
    }
}
