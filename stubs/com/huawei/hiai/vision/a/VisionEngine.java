// Stand-in for the code-scan SDK's native engine: the model is absent, so load fails (-1) and detect finds nothing; brightness is measured for real.
package com.huawei.hiai.vision.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.hicodescan.common.DetectConfig;
import com.huawei.hiai.vision.hicodescan.common.DetectResult;

public class VisionEngine {
    private static final int ERROR_NO_MODEL = -1;

    public VisionEngine(Context context) {
    }

    /** Mean of the luma plane (the first width*height bytes of an NV21/YUV frame), 0..255. */
    public static float computeBrightness(byte[] yuv, int width, int height) {
        int count = width * height;
        if (yuv == null || count <= 0 || yuv.length < count) {
            return 0f;
        }
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += yuv[i] & 0xFF;
        }
        return (float) sum / count;
    }

    public int load() {
        return ERROR_NO_MODEL;
    }

    public int finish() {
        return 0;
    }

    /** No preprocessing: the source comes back. */
    public Bitmap preprocess(Bitmap src, Bitmap dst, DetectConfig config) {
        return src;
    }

    /** No model, no result. */
    public DetectResult detect(Bitmap bitmap, DetectConfig config) {
        return null;
    }

    public static void resetCache() {
    }

    public static void release() {
    }
}
