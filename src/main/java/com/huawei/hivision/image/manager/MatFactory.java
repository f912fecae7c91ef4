/*
 * Pools OpenCV Mat objects for reuse: getMat hands out the most recently returned one, or a new
 * Mat when the pool is empty, and releaseMat frees a Mat's native data before keeping the object
 * for later. The single instance is created on the first getInstance call, and LOCK_MAT guards the
 * list.
 */
package com.huawei.hivision.image.manager;

import com.huawei.hivision.utils.ArTranslateLog;

import java.util.ArrayList;

import org.opencv.core.Mat;

public class MatFactory {
    private static final int CAPACITY = 30;
    private static final Object LOCK_MAT = new Object();
    private ArrayList<Mat> cacheList;

    private static class MatFactoryInstance {
        private static final MatFactory INSTANCE = new MatFactory();
    }

    public static MatFactory getInstance() {
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "Mat factory created");
        return MatFactoryInstance.INSTANCE;
    }

    private MatFactory() {
        this.cacheList = new ArrayList<>(0);
    }

    public Mat getMat() {
        Mat mat = null;
        synchronized (LOCK_MAT) {
            if (!this.cacheList.isEmpty()) {
                int idx = this.cacheList.size() - 1;
                mat = this.cacheList.get(idx);
                this.cacheList.remove(idx);
            }
        }
        return mat == null ? new Mat() : mat;
    }

    /**
     * A Mat returned while 30 are already pooled is released but not kept.
     */
    public Mat releaseMat(Mat mat) {
        mat.release();
        synchronized (LOCK_MAT) {
            if (this.cacheList.size() < CAPACITY) {
                this.cacheList.add(mat);
            }
        }
        return mat;
    }

    public void reset() {
        synchronized (LOCK_MAT) {
            this.cacheList.clear();
        }
    }
}
