// Stand-in for the on-device OCR library: the native engine is not present, so it does not start
// and finds no text.
package com.ocrlib;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class thocr {
    public int EngineStart(int mode) {
        return 0;
    }

    public void EngineEnd() {
    }

    public textLineInfo[] recognizeImageRoiExLineOrWord(byte[] image, int width, int height, Rect rect,
            int imageType, int contentDir, int langType, int x, int y, int ocrType) {
        return new textLineInfo[0];
    }

    public textLineInfo[] recognizeBmpImageMutilRoiLine(Bitmap bitmap, int[][] rects, int imageType,
            int contentDir, int langType, int useMultiThread) {
        return new textLineInfo[0];
    }
}
