/*
 * Caches the latest level-2 result together with the image selection it was computed for. It hands
 * that result out only for a selection with an equal rect.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.hwclassify.bean.HwClassifyResult

class Level2ClassifyResultConverter {

    companion object {
        const val TAG = "Level2ClassifyResultConverter"
    }

    var level2Result: Level2ClassifyResult? = null
        private set
    private var selectData: ImageSelectData? = null

    fun setLevel2Result(newLevel2Result: Level2ClassifyResult, selectData: ImageSelectData) {
        this.level2Result = newLevel2Result
        this.selectData = selectData
    }

    fun getHwClassifyResult(selectData: ImageSelectData): HwClassifyResult? {
        val selectedRect = this.selectData?.rect
        // A null stored rect never matches, so nothing is returned before setLevel2Result has
        // stored a selection with a rect.
        val isRectMatchClassificationRect = selectedRect != null && selectData.rect == selectedRect

        Logger.logInfo(TAG, "getHwClassifyResult, selectData isRectMatchClassificationRect: $isRectMatchClassificationRect")

        return if (isRectMatchClassificationRect) {
            level2Result?.hwClassifyResult
        } else {
            null
        }
    }

    /**
     * selectData is kept, but with level2Result null the getter returns null until setLevel2Result
     * runs again.
     */
    fun reset() {
        level2Result = null
    }

}
