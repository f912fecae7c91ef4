// Stand-in for the page-parse SDK: page layout parsing is not available, so it parses nothing and gathers only what was handed in.
package com.huawei.pageparse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class PageDetectModule {
    private static boolean sInitialized;

    /** Extra OCR the parser may ask the caller for. */
    public interface ExtraOcrCallback {
        String getExtraOcrResult(Bitmap bitmap, Point[] points);
    }

    public static void initPageDetect(Context context, boolean isMultiClothesSupport) {
        sInitialized = false;
    }

    public static void initNetworkConnection() {
    }

    public static void release() {
        sInitialized = false;
    }

    /** False: the parser never initialises here. */
    public static boolean isInitialized() {
        return sInitialized;
    }

    public void initPageParseRequest(Bitmap bitmap, Context context, Point[] points, ExtraOcrCallback callback) {
    }

    /** Empty content: nothing was parsed. */
    public ContentUnion gatherTotalContent(boolean isNeedText) {
        return new ContentUnion();
    }

    /** The content unchanged: no layout to select from. */
    public ContentUnion getPressRectText(ContentUnion content, Rect rect) {
        return content;
    }

    /** The content unchanged: no layout to select from. */
    public ContentUnion getPressPointsData(ContentUnion content, Point[] points, boolean isPointSelection) {
        return content;
    }

    /** Null: no code found. */
    public ItemPicture handleQrCodeService() {
        return null;
    }
}
