/*
 * Gson extension functions that each deserialize a cloud JsonObject into one card data class,
 * returning null instead of letting any Exception escape. Every function has the same shape:
 * fromJson with a class token inside a try/catch. Gson returns null for a null JsonObject without
 * throwing. JSON fields that are absent do not make parsing fail. Callers must therefore
 * null-check the result and cannot assume a non-null object has its fields filled.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike.BaikeCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book.BookCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.map.MapCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.AlbumCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.SingleSongCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant.RestaurantCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport.SportCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoSubCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist.TouristCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoCardCloudData

/**
 * Log tag shared by all converters here; each message names the converter that failed.
 */
private const val TAG = "GsonEx"

/**
 * The inferred return type is ExpressCardCloudData?, null on a parse failure or a null input.
 */
fun Gson.convertJsonToExpressCardData(jsonObject: JsonObject?) =
    try {
        // A field whose JSON type does not match the class makes Gson throw here, and the catch
        // turns that into null.
        fromJson(jsonObject, ExpressCardCloudData::class.java)
    } catch (e: Exception) {
        // Only the function name is logged; the exception e is dropped, so the parse error's cause
        // is not recorded.
        Logger.logError(TAG, "convertJsonToExpressCardData fail")
        // Null is the failure signal shared by every converter in this file.
        null
    }

fun Gson.convertJsonToVideoCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, VideoCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToVideoCardData fail")
        null
    }

fun Gson.convertJsonToHotelCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, HotelCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToHotelCardData fail")
        null
    }

fun Gson.convertJsonToTouristCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, TouristCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToTouristCardData fail")
        null
    }

/**
 * Maps to the single-song class, kept apart from the album converter below.
 */
fun Gson.convertJsonToSingleCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, SingleSongCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToSingleCardData fail")
        null
    }

fun Gson.convertJsonToAlbumCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, AlbumCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToAlbumCardData fail")
        null
    }

/**
 * The log text spells the name "Douyin", so search logs for that form.
 */
fun Gson.convertJsonToDouYinCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, DouYinCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToDouyinCardData fail")
        null
    }

/**
 * Catching Exception rather than Throwable lets errors such as OutOfMemoryError still propagate.
 */
fun Gson.convertJsonToSportCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, SportCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToSportCardData fail")
        null
    }

fun Gson.convertJsonToBaikeCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, BaikeCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToBaikeCardData fail")
        null
    }

fun Gson.convertJsonToBookCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, BookCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToBookCardData fail")
        null
    }

fun Gson.convertJsonToRestaurantCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, RestaurantCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToRestaurantCardData fail")
        null
    }

fun Gson.convertJsonToMapCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, MapCardCloudData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToMapCardData fail")
        null
    }

/**
 * Targets a sub-card class rather than a cloud-data class, but keeps the same null-on-failure
 * contract.
 */
fun Gson.convertJsonToSubTaobaoCardData(jsonObject: JsonObject?) =
    try {
        fromJson(jsonObject, TaobaoSubCardData::class.java)
    } catch (e: Exception) {
        Logger.logError(TAG, "convertJsonToSubTaobaoCardData fail")
        null
    }
