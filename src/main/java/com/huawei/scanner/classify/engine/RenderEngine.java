/*
 * Contract for render engines: create prepares the engine, and render turns a classification
 * result into a stream of render results.
 */
package com.huawei.scanner.classify.engine;

import android.content.Context;

import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwRenderResult;

import io.reactivex.rxjava3.core.Flowable;

public interface RenderEngine {
    void create();

    Flowable<HwRenderResult> render(HwClassifyResult result, Context context);
}
