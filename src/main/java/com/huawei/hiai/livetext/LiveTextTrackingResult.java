package com.huawei.hiai.livetext;

import android.graphics.Bitmap;

import com.huawei.hiai.livetext.dto.LiveTextDetectResult;

/**
 * 文本引擎的输出参数
 *
 */
public class LiveTextTrackingResult {

    /**
     * Set by LiveTextEngine to -1 when the native call throws or returns a malformed array, and to
     * 200 when the input is rejected. Otherwise it holds the native status.
     */
    private int status;

    private long id;

    /**
     * Taken from the native result without any length check. Null when that entry is absent.
     */
    private float[] points;

    private int isTextUpdated;
    /**
     * LiveTextEngine does not fill this when building a result, so it stays 0 there.
     */
    private int isStable;
    // 引擎调用返回结果
    private LiveTextDetectResult liveTextDetectResult;
    /**
     * Null when the native result carries no bitmap.
     */
    private Bitmap bitmap;

    /**
     * Gets bitmap
     *
     * @return bitmap bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Gets id
     *
     * @return long id
     */
    public long getId() {
        return id;
    }

    /**
     * Gets isStable
     *
     * @return int isStable
     */
    public int getIsStable() {
        return isStable;
    }

    /**
     * Gets isTextUpdated
     *
     * @return int isTextUpdated
     */
    public int getIsTextUpdated() {
        return isTextUpdated;
    }

    /**
     * Gets LiveTextDetectResult
     *
     * @return LiveTextDetectResult
     */
    public LiveTextDetectResult getLiveTextDetectResult() {
        return liveTextDetectResult;
    }

    /**
     * Gets points
     *
     * @return float[] points
     */
    public float[] getPoints() {
        return points;
    }

    /**
     * Gets status
     *
     * @return int status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets bitmap
     *
     * @param bitmap Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets id
     *
     * @param id long id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sets isStable
     *
     * @param isStable int isStable
     */
    public void setIsStable(int isStable) {
        this.isStable = isStable;
    }

    /**
     * Sets isTextUpdated
     *
     * @param isTextUpdated int isTextUpdated
     */
    public void setIsTextUpdated(int isTextUpdated) {
        this.isTextUpdated = isTextUpdated;
    }

    /**
     * Sets liveTextDetectResult
     *
     * @param liveTextDetectResult LiveTextDetectResult
     */
    public void setLiveTextDetectResult(LiveTextDetectResult liveTextDetectResult) {
        this.liveTextDetectResult = liveTextDetectResult;
    }

    /**
     * Sets points
     *
     * @param points points
     */
    public void setPoints(float[] points) {
        this.points = points;
    }

    /**
     * Sets status
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
