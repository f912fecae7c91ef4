/*
 * Contract for producing string data from a digest, a bitmap region or point set, or component
 * bounds, and for holding the trigger package, trigger activity and entry time.
 */
package com.huawei.hitouch.textdetectmodule

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

/**
 * data collect and generation model
 *
 */
interface ContentSensorInterface {

    /**
     * digest of data
     *
     */
    fun getDigestData():String

    fun getRectData(bitmap: Bitmap, rect: Rect):String;

    fun getPointData(bitmap: Bitmap, points: Array<Point>):String;

    /**
     * Suspending, so callers need a coroutine.
     */
    suspend fun getComponentContent(componentBounds: Rect):String;

    fun getTriggerPackageName():String

    fun setTriggerPackageName(packageName: String)

    fun getTriggerActivityName():String

    fun getEnterHitouchTime():Long

    fun setEnterHitouchTime(time: Long)
}
