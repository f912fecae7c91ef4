/*
 * Handles the second-level classification of shop signs: it acts only when the first-level result
 * has category 110 and returns null for every other case. For a shop sign it takes the selected
 * bitmap, rotates it to the screen orientation and reads a location snapshot from the injected
 * assistant. A valid location goes straight to the engine. If GPS is off and permission requests
 * are supported, it asks for permission and retries with a fresh location. Each engine call is
 * limited to 8 seconds.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import android.graphics.Bitmap

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.common.util.config.FeatureConfig
import com.huawei.scanner.common.util.rx.RxCoroutineUtil
import com.huawei.scanner.common.util.display.DisplayUtil as DensityUtil
import com.huawei.scanner.common.util.statistics.ClassifyStatistics
import com.huawei.scanner.common.util.statistics.ServiceDataConverter
import com.huawei.scanner.hwclassify.bean.HwClassifyResult

import kotlinx.coroutines.withTimeout

import org.json.JSONArray
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class ShopSignClassifier: Level2ObjectClassifier, KoinComponent {
    companion object {
        private const val TAG = "ShopSignClassifier"
        /**
         * Upper bound in milliseconds for one engine call; withTimeout in doHwShopSignClassify
         * throws TimeoutCancellationException once 8000 ms pass without a result.
         */
        private const val TIME_OUT_LIMIT = 8000L
    }

    /**
     * Resolved lazily through Koin on first use; supplies both the location snapshot and the
     * permission prompt.
     */
    private val shopSignLocationAssistant: ShopSignLocationAssistant by inject()

    override suspend fun classify(data: Level2ClassifyData): HwClassifyResult? {
        // 110 is the category id of shop signs
        return when (data.cvClassifyResult?.category) {
            110 -> {
                Logger.info(TAG, "Classify Level ShopSign, category is shop sign")
                val originalBitmap = data.imageSelectData.getSelectedBitmap()
                val tmpLocationInfo = shopSignLocationAssistant.getLocationInfo()
                // The bitmap is rotated before any branch is chosen, so this work is done even
                // when the result ends up null.
                val picture = BitmapUtil.rotateBitmap(originalBitmap, DensityUtil.getScreenOrientation())
                val serviceData = data.cvClassifyResult?.serviceData
                return when {
                    tmpLocationInfo.isLocationValid -> {
                        Logger.info(TAG, "Classify Level ShopSign, location ready")
                        ClassifyStatistics.setLocationAvailable("yes")
                        Logger.info(TAG, "ScreenOrientation${DensityUtil.getScreenOrientation()}")
                        doHwShopSignClassify(
                            picture,
                            serviceData,
                            tmpLocationInfo
                        )
                    }
                    // Reached only when the location is not valid; if GPS is enabled, or the
                    // device does not support permission requests, control falls to the else
                    // branch instead.
                    !tmpLocationInfo.isGpsProviderEnabled && FeatureConfig.isLocationPermissionRequestSupported() -> {
                        Logger.info(
                            TAG,
                            "Classify Level ShopSign, requesting for location permission"
                        )
                        // Suspends until the user returns from the prompt; the snapshot read
                        // earlier is stale, so a new one is read when permission is granted.
                        val isPermitted: Boolean =
                            shopSignLocationAssistant.requestLocationPermission()
                        if (isPermitted) {
                            Logger.info(
                                TAG,
                                "Classify Level ShopSign, back from settings and user permitted"
                            )
                            // The location is fetched again after the user permits.
                            doHwShopSignClassify(
                                picture,
                                serviceData,
                                shopSignLocationAssistant.getLocationInfo()
                            )
                        } else {
                            Logger.info(
                                TAG,
                                "Classify Level ShopSign, back from settings and user rejected"
                            )
                            null
                        }
                    }
                    else -> {
                        Logger.info(
                            TAG,
                            "Classify Level ShopSign, location available but not valid"
                        )
                        null
                    }
                }
            }
            else -> {
                // Any other category, including a null first-level result, yields null without
                // touching the location assistant.
                null
            }
        }
    }

    /**
     * Runs the engine call inside the timeout and passes category 110 again, so the engine treats
     * the picture as a shop sign.
     */
    private suspend fun doHwShopSignClassify(
        picture: Bitmap,
        serviceData: JSONArray? ,
        locationInfo: ShopSignLocationAssistant.LocationInfo
    ): HwClassifyResult? = withTimeout(TIME_OUT_LIMIT) {
        // Service data may be null, and whatever ServiceDataConverter returns for it is passed
        // straight to the engine.
        val obsType = ServiceDataConverter.convert(serviceData)
        // get resolves a HwClassifyEngine from Koin on every call, unlike the assistant, which is
        // injected once.
        val future = get<HwClassifyEngine>().classify(
            picture,
            110,
            obsType,
            locationInfo.location
        )
        // Suspends until the engine's future completes and returns its value as the classification
        // result.
        RxCoroutineUtil.awaitResult(future)
    }

}
