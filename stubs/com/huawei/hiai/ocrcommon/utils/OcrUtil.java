// Stand-in for the HiAI OCR common checks.
package com.huawei.hiai.ocrcommon.utils;

import android.graphics.Bitmap;

public final class OcrUtil {
    private OcrUtil() {
    }

    public static boolean checkBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
