/*
 * Wraps one CvClassifier behind a single lock, creating it from a factory on the first init3 call
 * and discarding it on release. detectAsync forwards to that classifier, and before init3 or after
 * release it emits one empty ClassifyResult instead. isInitialized and isReady report false unless
 * DeviceConfig.isOptbPreset and BaseAppUtil.isDarkThemeAvailable are true and the ProductUtils
 * brand check is false. Past those checks, isInitialized depends on the classifier's availability
 * and isReady on its readiness. init3 is ignored while initialized, and release resets the flag so
 * a later init3 builds a fresh classifier.
 */
package com.huawei.scanner.cvclassify;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.classify2.ClassifyResult;

import io.reactivex.rxjava3.core.Flowable;

/**
 * CvClassifyEngine
 */
public class CvClassifyEngine implements CloudOcrDetector {
    /**
     * Guards classifier and initialized together, so init3, release, detectAsync and the status
     * checks see a consistent pair.
     */
    private final Object lock = new Object();

    /**
     * Set only by init3 and cleared by release; this flag, not classifier being non-null, decides
     * whether init3 runs again.
     */
    private boolean initialized;

    private CvClassifier classifier;

    /**
     * 是否已经初始化
     *
     * @return 初始化结果
     */
    @Override
    public boolean isInitialized() {
        synchronized (lock) {
            if (ProductUtils.isHonorBrand()) {
                return false;
            }
            if (DeviceConfig.isOptbPreset() && BaseAppUtil.isDarkThemeAvailable()) {
                return classifier != null && classifier.isAvailable();
            }
            return false;
        }
    }

    /**
     * isReady
     *
     * @return boolean
     */
    @Override
    public boolean isReady() {
        synchronized (lock) {
            if (DeviceConfig.isOptbPreset() && BaseAppUtil.isDarkThemeAvailable()) {
                if (ProductUtils.isHonorBrand()) {
                    return false;
                }
                return classifier != null && classifier.isReady();
            }
            return false;
        }
    }

    /**
     * doClassifyCv
     *
     * @param bitmap bitmap
     * @return ClassifyResult
     */
    @Override
    public Flowable<ClassifyResult> detectAsync(Bitmap bitmap) {
        Logger.logInfo("CvClassifyEngine", "doClassifyCv");
        synchronized (lock) {
            if (classifier == null) {
                Logger.logError("CvClassifyEngine", "not init, do classify ignore");
                return Flowable.just(new ClassifyResult());
            }
            // Only obtaining the Flowable happens under the lock; any work the classifier defers
            // to subscription runs outside it.
            return classifier.classify(bitmap);
        }
    }

    /**
     * init
     *
     * @param factory factory
     * @param context context
     */
    @Override
    public void init3(CvClassifierFactory factory, Context context) {
        Logger.logInfo("CvClassifyEngine", "init customize impl");
        synchronized (lock) {
            if (!initialized) {
                classifier = factory.createClassifier();
                classifier.init(context);
                initialized = true;
                return;
            }
            Logger.logError("CvClassifyEngine", "already init, init ignore");
        }
    }

    /**
     * 反初始化
     */
    @Override
    public void release() {
        Logger.logInfo("CvClassifyEngine", "release");
        synchronized (lock) {
            if (classifier != null) {
                classifier.release();
                classifier = null;
            }
            initialized = false;
        }
    }
}
