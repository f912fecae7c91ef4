/*
 * Contract for classifiers that deliver results as a Flowable: one method classifies a bitmap
 * using a category, optional query text and a location, and the other runs a food query with a
 * token.
 */
package com.huawei.scanner.classify.engine;

import android.graphics.Bitmap;
import android.location.Location;

import com.huawei.scanner.hwclassify.bean.HagFoodQueryBean;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;

import io.reactivex.rxjava3.core.Flowable;

public interface ClassifyEngine {
    Flowable<HwClassifyResult> classify(Bitmap bitmap, int category, String query, Location location);

    Flowable<HwClassifyResult> classifyFood(HagFoodQueryBean foodQueryBean, String token);
}
