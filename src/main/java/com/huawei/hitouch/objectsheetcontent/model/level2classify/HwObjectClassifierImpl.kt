/*
 * Runs the second-level classification of a selected image through the injected HwClassifyEngine,
 * with an 8-second limit. classify takes the selected bitmap and the first-level CV result. It
 * turns the CV code into a type through a fixed chain of remaps. It then passes the bitmap, the
 * type and service data built from the CV labels to the engine. When the limit runs out,
 * withTimeoutOrNull makes classify return null instead of throwing.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.reporting.ReportCloudDataUtil
import com.huawei.scanner.commonutil.awaitSingle
import com.huawei.scanner.hwclassify.bean.HwClassifyResult
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class HwObjectClassifierImpl : Level2ObjectClassifier, KoinComponent {
    companion object {
        private const val TAG = "HwObjectClassifierImpl"
        private const val CLASSIFY_TIMEOUT_MS = 8000L
    }

    private val hwClassifyEngine: HwClassifyEngine by inject()

    override suspend fun classify(data: Level2ClassifyData): HwClassifyResult? {
        return withTimeoutOrNull(CLASSIFY_TIMEOUT_MS) {
            Logger.logInfo(TAG, "classify")
            val img = data.imageSelectData.getSelectedBitmap()
            val cvClassifyResult = data.cvClassifyResult
            val ids = cvClassifyResult?.getLabelsJson()
            // The CV labels JSON, or null when there is no CV result, only feeds the report
            // service data; the remapped code becomes the type argument.
            val type = reclassify(data.cvClassifyResult)
            hwClassifyEngine.doClassify(img, type, ReportCloudDataUtil.buildServiceData(ids), null).awaitSingle()
        }
    }

    // -2 is returned when there is no CV result or no code to classify by
    private fun reclassify(cvClassifyResult: ClassifyResult?): Int {
        if (cvClassifyResult == null) {
            return -2
        }
        val code = cvClassifyResult.code ?: return -2
        // Order matters because each step sees the previous step's output. A code of 3 becomes -2
        // at once and can no longer match a later check. A code of 0 whose first id is 109 becomes
        // 109, and under a Russian locale it then becomes -2.
        var reclassifyResult = reclassifyDoc(code)
        reclassifyResult = reclassifyShopSign(reclassifyResult)
        reclassifyResult = reclassifyPeople(reclassifyResult, cvClassifyResult)
        return reclassifyPaintings(reclassifyResult)
    }

    private fun reclassifyPaintings(reclassifyResult: Int): Int {
        return if (reclassifyResult == 109 && ProductUtils.isRussianLocale()) {
            -2
        } else {
            reclassifyResult
        }
    }

    private fun reclassifyDoc(reclassifyResult: Int): Int {
        return if (reclassifyResult == 3) {
            -2
        } else {
            reclassifyResult
        }
    }

    private fun reclassifyPeople(reclassifyResult: Int, classifyResult: ClassifyResult): Int {
        // Only a code of 0 is replaced; a null or empty id list leaves the code unchanged.
        if (reclassifyResult == 0 && classifyResult.getIds()?.firstOrNull() == 109) {
            return 109
        }
        return reclassifyResult
    }

    private fun reclassifyShopSign(reclassifyResult: Int): Int {
        return if (reclassifyResult == 110 &&
                isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.hitouch")) {
            -2
        } else {
            reclassifyResult
        }
    }
}
