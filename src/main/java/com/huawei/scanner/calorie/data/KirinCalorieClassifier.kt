/*
 * Queries a food calorie service for images tagged for this path, using the heat, weight and tag
 * id already stored in the injected CalorieResultBuilder. Those builder values must be set before
 * classify runs. The awaited service answer becomes the level-2 result. A declined request or an
 * I/O failure yields null.
 */
package com.huawei.scanner.calorie.data

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.reporting.ReportCloudDataUtil
import com.huawei.scanner.commonutil.awaitSingle
import com.huawei.scanner.hwclassify.bean.HagFoodQueryBean
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

class KirinCalorieClassifier : CompleteObjectClassifier, KoinComponent {
    private val hwClassifyEngine by inject<HwClassifyEngine>()

    private val resultBuilder by inject<CalorieResultBuilder>()

    override suspend fun classify(data: ImageSelectData): Level2ClassifyResult? {
        Logger.i(TAG, "classify")
        // Both conditions must hold: the weight was measured rather than estimated, and the tag
        // equals kirinCalorie. Otherwise null lets the next classifier in the chain try.
        if (!resultBuilder.isActualWeight || data.tag != KIRIN_CALORIE_TAG) {
            Logger.i(TAG, "classify, isNotActualWeight or is not kirinCalorie tag")
            return null
        }
        val result = try {
            // A null tagId becomes the text "null" here, because Kotlin's toString on a nullable
            // value does not throw.
            val bean = HagFoodQueryBean(resultBuilder.tagId.toString(),
                resultBuilder.heat.toString(), resultBuilder.weight.toString())
            val resultSingle = hwClassifyEngine.doClassifyFood(bean,
                ReportCloudDataUtil.buildServiceData(null))
            resultSingle.awaitSingle()
        } catch (exception: IOException) {
            Logger.e(TAG, "classify, exception")
            null
        }
        Logger.i(TAG, "classify hwClassifyResult")
        return Level2ClassifyResult(result ?: return null, null)
    }

    companion object {
        private const val TAG = "KirinCalorieClassifier"
        private const val KIRIN_CALORIE_TAG = "kirinCalorie"
    }
}
