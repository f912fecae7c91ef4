// Stand-in for the HiAI OCR common bitmap helper.
package com.huawei.hiai.ocrcommon.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {
    private static final int JPEG_QUALITY = 90;

    private BitmapUtils() {
    }

    public static boolean checkBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /** JPEG in Base64, scaled down so the longer side is at most maxPixelSize; null for an invalid bitmap. */
    public static String encodeImage(Bitmap bitmap, int maxPixelSize) {
        if (!checkBitmapValid(bitmap)) {
            return null;
        }
        Bitmap scaled = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixelSize > 0 && longer > maxPixelSize) {
            float scale = (float) maxPixelSize / longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
