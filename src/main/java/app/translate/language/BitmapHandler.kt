/*
 * Declares a handler class with one method that takes a nullable Android Bitmap.
 */
package app.translate.language

import android.graphics.Bitmap

/**
 * Bitmap处理器
 *
 */
class BitmapHandler {
    fun handleBitmap(bitmap: Bitmap?) {
        
    }
}
