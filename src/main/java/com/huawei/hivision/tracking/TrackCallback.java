package com.huawei.hivision.tracking;

import org.opencv.core.Mat;

/**
 * The callback of Track Next Callback.
 *
 */

public interface TrackCallback {
    /**
     * Return the histogram is same as previous frame.
     * @param preFrame frame track before
     * @param nowFrame next frame
     * @return true when frames are similar
     */
    boolean checkHistograms(Mat preFrame, Mat nowFrame);

    /**
     * Return the when next ocr could start.
     * @param waitTime Time of wait
     */
    void nextOcrStartTimes(long waitTime);
}
