// Stand-in for the UI kit blur engine: shrinks the bitmap by the downscale factor and box-blurs
// it in software.
package com.huawei.uikit.hweffect.engine;

import android.graphics.Bitmap;

public class HwBlurEngine {
    public static Bitmap blur(Bitmap source, int radius, int downscale) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int scale = Math.max(1, downscale);
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = boxBlur(pixels, width, height, r, true);
        small.setPixels(boxBlur(pass, width, height, r, false), 0, width, 0, 0, width, height);
        return small;
    }

    private static int[] boxBlur(int[] in, int width, int height, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] = (a / count) << 24
                        | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return out;
    }
}
