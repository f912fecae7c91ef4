package com.huawei.hitouch.calsabex.brararo

import android.graphics.Bitmap

import com.huawei.base.log.Logger
import com.huawei.common.bean.IdentifyCardDetectResult
import com.huawei.common.identify.IdentifyModel
import com.huawei.common.identify.IdentifyModelProxy

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * This class is responsible for loading and detecting the resources of identification card.
 */
class IdentifyCardScanEngine : KoinComponent {
    private val identifyModelProxy: IdentifyModelProxy by inject()
    /**
     * Resolved once when the engine is constructed, which forces the lazy proxy injection at that
     * point. It may be null, and then every method below does nothing.
     */
    private val identifyCardDetectModel: IdentifyModel? = identifyModelProxy.getIdentifyModel()

    fun isIdentifyCardResAvailable(): Boolean {
        // A missing model counts as unavailable.
        return identifyCardDetectModel?.isIdentifyCardResAvailable() ?: false
    }

    /**
     * Check if there is an identification card in the bitmap.
     */
    fun detect(bitmap: Bitmap): IdentifyCardDetectResult? {
        Logger.info(TAG, "detect")
        // Returns null when no model was provided.
        return identifyCardDetectModel?.detect(bitmap)
    }

    fun loadModel() {
        identifyCardDetectModel?.load()
    }

    fun unloadModel() {
        identifyCardDetectModel?.unload()
    }

    companion object {
        private const val TAG = "IdentifyCardScanEngine"
    }
}
