package com.huawei.scanner.cvclassify;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.scanner.classify2.ClassifyResult;

import io.reactivex.rxjava3.core.Flowable;

/**
 * CvCLassifier
 */
public interface CvClassifier {
    /**
     * classifyCv
     *
     * @param bitmap bitmap
     * @return Flowable
     */
    Flowable<ClassifyResult> classify(Bitmap bitmap);

    /**
     * isAvailable
     *
     * @return is available
     */
    boolean isAvailable();

    /**
     * isReady
     *
     * @return is ready
     */
    boolean isReady();

    /**
     * init
     *
     * @param context context
     */
    void init(Context context);

    /**
     * release
     */
    void release();
}
