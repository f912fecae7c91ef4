// Stand-in for the ID-card SDK's rectify result: holds the image and corner data set.
package com.huawei.hiai.ocridcard;

import android.graphics.Bitmap;

public class CardRectifyDetectResult {
    private static final int DATA_COUNT = 8;

    private Bitmap mImage;
    private float[] mData;

    /** Four corners, x and y each. */
    public static int getDataCount() {
        return DATA_COUNT;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        this.mImage = image;
    }

    public float[] getData() {
        return mData;
    }

    public void setData(float[] data) {
        this.mData = data;
    }
}
