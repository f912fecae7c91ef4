// Stand-in for a text line found by the on-device OCR library: its text and character boxes.
package com.ocrlib;

import android.graphics.Rect;

public class textLineInfo {
    public String mStrTextLine = "";
    public Rect[] mArrRectCharsPos = new Rect[0];
}
