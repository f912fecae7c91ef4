/*
 * Supplies a bitmap asynchronously, wrapped in an Optional that may be empty.
 */
package com.huawei.scanner.hivisioncommon.calorie

import android.graphics.Bitmap
import java.util.Optional

interface BitmapProvider {
    suspend fun getBitmap(): Optional<Bitmap>
}
