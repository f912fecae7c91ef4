/*
 * Combines two calorie classifiers into one by asking each in a fixed order and keeping the first
 * answer. The Kirin classifier is tried first, and the Jianyue classifier only when Kirin returns
 * null. The call returns null when both do. Both are resolved through Koin when the list is built.
 */
package com.huawei.scanner.calorie.data

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompleteCalorieClassifierImpl : CompleteObjectClassifier, KoinComponent {
    private val kirinClassifier by inject<KirinCalorieClassifier>()

    private val jianyueClassifier by inject<JianyueCalorieClassifier>()

    private val classifiers: List<CompleteObjectClassifier> = listOf(kirinClassifier, jianyueClassifier)

    override suspend fun classify(data: ImageSelectData): Level2ClassifyResult? {
        Logger.i(TAG, "classify")
        // firstNotNullOfOrNull stops at the first non-null result, so Jianyue is never called once
        // Kirin answers. The pair keeps the source classifier only for the log.
        val (finalResult, affectingClassifier) = classifiers.firstNotNullOfOrNull { classifier ->
            classifier.classify(data)?.let { it to classifier }
        } ?: (null to null)
        Logger.i(TAG, "classify, affectingClassifier=$affectingClassifier finalResult=$finalResult")
        return finalResult
    }

    companion object {
        private const val TAG = "CompleteCalorieClassifierImpl"
    }
}
