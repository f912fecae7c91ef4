/*
 * Offers two memory helpers. releaseImageViewResouce recycles the Bitmap behind an ImageView's
 * BitmapDrawable. trimMemory uses reflection to get the android.view.WindowManagerGlobal singleton
 * and call its trimMemory(int). Each failure in the reflection chain is caught and logged, so
 * trimMemory does not throw ClassNotFoundException, NoSuchMethodException, IllegalAccessException
 * or InvocationTargetException.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 内存信息获取
 *
 */
public object MemoryUtil {
    private val TAG: String = "MemoryUtil"

    /**
     * releaseImageViewResouce
     *
     * @param imageView ImageView
     */
    @JvmStatic
    public fun releaseImageViewResouce(imageView: ImageView?) {
        imageView ?: run {
            Logger.logError(TAG, "imageView is null")
            return
        }

        val drawable: Drawable? = imageView.drawable
        // Only BitmapDrawable is handled; any other drawable type, or a null drawable, leaves the
        // view untouched.
        if (drawable is BitmapDrawable) {
            val bitmap: Bitmap? = drawable.bitmap
            // Skips bitmaps that are already recycled. The view still holds the drawable
            // afterwards, so the caller must clear or replace the image before the view draws
            // again, because drawing a recycled bitmap fails.
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * trimMemory
     */
    @JvmStatic
    public fun trimMemory() {
        try {
            val windowManagerCls: Class<*> = Class.forName("android.view.WindowManagerGlobal")
            val windowManagerObj: Any?
            try {
                val getWindowManagerFunction: Method = windowManagerCls.getDeclaredMethod("getInstance")
                try {
                    // getInstance is static, so it is invoked with a null receiver.
                    windowManagerObj = getWindowManagerFunction.invoke(null)
                    // Int::class.javaPrimitiveType selects the overload that takes a primitive int
                    // parameter rather than Integer.
                    val trimMemoryFunction: Method = windowManagerCls.getDeclaredMethod("trimMemory", Int::class.javaPrimitiveType)
                    trimMemoryFunction.invoke(windowManagerObj, 20)
                } catch (e: IllegalAccessException) {
                    Logger.logError(TAG, "IllegalAccessException | InvocationTargetException")
                } catch (e: InvocationTargetException) {
                    Logger.logError(TAG, "IllegalAccessException | InvocationTargetException")
                }
            } catch (e: NoSuchMethodException) {
                Logger.logError(TAG, "NoSuchMethodException")
            }
        } catch (e: ClassNotFoundException) {
            Logger.logError(TAG, "NoSuchMethodException")
        }
    }
}
