// Stand-in for a relocated ZXing reader: decodes preview bytes and bitmaps with ZXing core.
package com.huawei.zxing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Collections;

public final class MultiFormatReader {
    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    public MultiFormatReader() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    /** Decodes the luminance plane of a YUV frame inside the crop rect (the whole frame when null). */
    public Result decode(byte[] data, int width, int height, Rect crop) throws NotFoundException {
        Rect rect = new Rect(0, 0, width, height);
        if (crop != null && !rect.intersect(crop)) {
            throw NotFoundException.getNotFoundInstance();
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
        return new Result(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
    }

    /** Every code found in the bitmap. */
    public Result[] decodeWithBitmap(Bitmap bitmap) throws NotFoundException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        com.google.zxing.Result[] found = new GenericMultipleBarcodeReader(reader).decodeMultiple(image);
        Result[] results = new Result[found.length];
        for (int i = 0; i < found.length; i++) {
            results[i] = new Result(found[i]);
        }
        return results;
    }
}
