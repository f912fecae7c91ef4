/*
 * Declares how screen content is read as strings: a digest, data at points or inside a rectangle
 * of an optional screenshot, a suspending component lookup, and the trigger package, activity and
 * entry time.
 */
package com.huawei.hitouch.appcommon.contentsensor

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

interface ContentSensorInterface {
    fun getDigestData(): String

    fun getPointData(screenShot: Bitmap?, points: Array<Point>?): String

    fun getRectData(screenShot: Bitmap?, rect: Rect?): String

    suspend fun getComponentContent(rect: Rect?): String
    fun setTriggerPackageName(packageName: String)
    fun getTriggerPackageName(): String
    fun getTriggerActivityName(): String
    fun setEnterHitouchTime(time: Long)
    fun getEnterHitouchTime(): Long
}
