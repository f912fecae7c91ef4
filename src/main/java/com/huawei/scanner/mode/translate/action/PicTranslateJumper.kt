/*
 * Opens the picture translation screen from the given activity, but only when the bitmap is not
 * empty; for an empty bitmap it logs an error and starts nothing.
 */
package com.huawei.scanner.mode.translate.action

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.activity.PicTranslateActivity
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

class PicTranslateJumper {
    fun jump(activity: Activity, bitmap: Bitmap?) {
        Logger.i(TAG, "jump PicTranslate")
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.e(TAG, "jump PicTranslate bitmap is empty")
            return
        }
        // The bitmap is not put into the intent. It only decides whether the launch happens.
        activity.startActivity(Intent(activity, PicTranslateActivity::class.java))
    }

    companion object {
        private const val TAG = "PicTranslateJumper"
    }
}
