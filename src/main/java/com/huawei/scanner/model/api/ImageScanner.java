/*
 * Scans an Image within a rectangle and returns an InfoHandler for the result.
 */
package com.huawei.scanner.model.api;

import android.graphics.Rect;

public interface ImageScanner {
    InfoHandler scan(Image image, Rect rect);
}
