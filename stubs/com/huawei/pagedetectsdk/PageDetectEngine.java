// Stand-in for the page-detect SDK local engine: no local model is usable, so detection gives no result.
package com.huawei.pagedetectsdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.pagedetectsdk.bean.PageDetectParam;

public class PageDetectEngine {
    public PageDetectEngine(Context context) {
    }

    public boolean isModelValid(String modelPath) {
        return false;
    }

    /** Null: no local result. */
    public Object detect(Bitmap bitmap, PageDetectParam param, String modelPath) {
        return null;
    }
}
