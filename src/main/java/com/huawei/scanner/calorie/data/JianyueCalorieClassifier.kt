/*
 * Runs a two-stage image classification, where a level-1 pass decides whether a level-2 pass runs.
 * The level-1 result is passed into the level-2 request and returned alongside the level-2 answer.
 * It returns null when the gate rejects the level-1 result or when level 2 produces nothing.
 */
package com.huawei.scanner.calorie.data

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level1classify.Level1ObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyData
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ObjectClassifier
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.classify2.ClassifyResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JianyueCalorieClassifier : CompleteObjectClassifier, KoinComponent {
    private val level1Classifier by inject<Level1ObjectClassifier>()

    private val level2Classifier by inject<Level2ObjectClassifier>()

    private fun shouldDoLevel2Classify(result: ClassifyResult?): Boolean {
        // Only a present result that is neither code 1 nor ready stops here. For example, code 0
        // with isReady false skips level 2, code 0 with isReady true continues, and a null result
        // also continues.
        if (result != null && result.code != 1 && !result.isReady) {
            Logger.i(TAG, "shouldDoLevel2Classify false")
            return false
        }
        Logger.i(TAG, "shouldDoLevel2Classify true")
        return true
    }

    override suspend fun classify(data: ImageSelectData): Level2ClassifyResult? {
        val result = level1Classifier.classify(data) as ClassifyResult?
        Logger.i(TAG, "result: ${result?.code} ${result?.isReady}")
        if (!shouldDoLevel2Classify(result)) {
            return null
        }
        // Sets code 1 on the level-1 result object before it is handed to level 2 and placed in
        // the returned result, so both carry 1. A null result stays null.
        result?.code = 1
        val classifyData = Level2ClassifyData(data, result)
        val hwClassifyResult = level2Classifier.classify(classifyData) ?: return null
        Logger.i(TAG, "classify hwClassifyResult: $hwClassifyResult")
        return Level2ClassifyResult(hwClassifyResult, result)
    }

    companion object {
        private const val TAG = "JianyueCalorieClassifier"
    }
}
