/*
 * Turns the extras of a launch Intent into a HiAiOcrResult. parse logs and delegates to
 * parseIntent, which reads a serialized map of ids to Rects and drops its "single_default" entry.
 * It then makes one object-category ImageItem per remaining Rect and sets selectImage when a
 * selected-id extra matches a key. Text choice is always switched off, and a missing or mistyped
 * map yields a result with no images.
 */
package com.huawei.scanner.detect

import android.content.Intent
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

internal class IntentResultParser {

    private fun parseIntent(intent: Intent): HiAiOcrResult {
        Logger.logInfo(TAG, "parseIntent")
        val result = HiAiOcrResult(TAG).apply {
            isChoiceText = false
        }

        val resultMap = IntentExtraUtils.getSerializableExtra(intent, "ar_normal_result") as? HashMap<String, Any>

        // 尝试移除 "single_default" 条目
        removeSingleDefault(resultMap)

        // The Rect casts below rely on this type check; if the map is null or fails it, the result
        // keeps no images and no selection.
        if (resultMap != null && BaseAppUtil.isMapOfTypes(resultMap, String::class.java, Rect::class.java)) {
            val values = ArrayList(resultMap.values)
            val items = values.mapIndexed { index, rect ->
                ImageItem(rect as Rect, false, OBJECT_CATEGORY, true)
            }.toTypedArray()

            val selectedId = IntentExtraUtils.getStringExtra(intent, "ar_normal_result_id")
            if (selectedId != null) {
                // The lookup runs after the removal above, so an id of "single_default" selects
                // nothing; the selected item is a new ImageItem, not one of the entries in
                // allImages.
                resultMap[selectedId]?.let {
                    if (it is Rect) {
                        result.selectImage = ImageItem(it, false, OBJECT_CATEGORY, true)
                    }
                }
            }

            if (items.isNotEmpty()) {
                result.allImages = items
                result.isImageExist = true
            }
        }

        return result
    }

    private fun removeSingleDefault(map: HashMap<String, Any>?) {
        // 移除 "single_default" 条目
        map?.remove("single_default")
    }

    fun parse(intent: Intent): HiAiOcrResult {
        Logger.logInfo(TAG, "parse")
        return parseIntent(intent)
    }

    companion object {
        private const val TAG = "HiVisionIntentParser"
        private const val OBJECT_CATEGORY = "object"
    }
}
