/*
 * Runs only the second-level classifier on a selected image. It passes a freshly constructed
 * ClassifyResult in place of a first-level result.
 */
package com.huawei.hitouch.objectsheetcontent.model

import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyData
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ObjectClassifier
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.classify2.ClassifyResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WikiOnlyObjectClassifier : CompleteObjectClassifier, KoinComponent {
    private val level2ObjectClassifier: Level2ObjectClassifier by inject()
    override suspend fun classify(data: ImageSelectData): Level2ClassifyResult? {
        val classifyResult = ClassifyResult()
        val sealLevel2Result =
            level2ObjectClassifier.classify(Level2ClassifyData(data, classifyResult))
                ?: return null
        // Returns the same ClassifyResult instance that was handed to level 2, paired with its
        // result.
        return Level2ClassifyResult(sealLevel2Result, classifyResult)
    }
}
