/*
 * Classifies a selected image region in two stages. A level-1 classifier runs first, and
 * reclassify may change its result code before the result goes to a level-2 classifier together
 * with the original data. Both classifiers are injected lazily through Koin. Any null level-2
 * output makes the whole call return null. Otherwise the level-2 output is bundled with the same
 * level-1 object, which already carries any code change from reclassify.
 */
package com.huawei.hitouch.objectsheetcontent.model

import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.objectsheetcontent.model.level1classify.Level1ObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyData
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ObjectClassifier
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.common2.DeviceConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 混合分类器实现
 */
class CompleteObjectClassifierImpl : CompleteObjectClassifier, KoinComponent {

    private val level1ObjectClassifier: Level1ObjectClassifier by inject()

    private val level2ObjectClassifier: Level2ObjectClassifier by inject()

    private fun isHiTouchOversea(): Boolean {
        val appContext = BaseAppUtil.getAppContext()
        return isAppPackage(appContext, "com.huawei.hitouch") &&
                !DeviceConfig.isOptbPreset()
    }

    private fun isTargetAppAndZone(): Boolean {
        val appContext = BaseAppUtil.getAppContext()
        return isAppPackage(appContext, "com.huawei.scanner") ||
                isHiTouchOversea()
    }

    /**
     * Changes the result in place and returns the same reference. A code of 1 becomes -2 only for
     * the com.huawei.scanner package, or for com.huawei.hitouch when isOptbPreset is false. Other
     * codes, other apps and null pass through unchanged.
     */
    private fun reclassify(classifyResult: ClassifyResult?): ClassifyResult? {
        classifyResult?.let {
            if (it.code == 1 && isTargetAppAndZone()) {
                it.code = -2
            }
        }
        return classifyResult
    }

    override suspend fun classify(
        data: ImageSelectData
    ): Level2ClassifyResult? {
        val level1ClassifyResult =
                level1ObjectClassifier.classify(data)
        val level2Data = Level2ClassifyData(
                data, reclassify(level1ClassifyResult))

        // A null level-2 result ends classification with null, even when level 1 succeeded.
        val level2ClassifyResult =
            level2ObjectClassifier.classify(level2Data) ?: return null

        return Level2ClassifyResult(level2ClassifyResult, level1ClassifyResult)
    }
}
