/*
 * Turns a HAG response into a flat list of guide entries. convert keeps only pages whose pageType
 * is "ENTRYPAGE", then only their columns of type "FUNCTION", and maps every content of those
 * columns in response order through createNewUserGuideDataByType. That mapper chooses the mode
 * name and fills each missing text, video, image or corner field with an empty string, so no field
 * of an entry is null.
 */
package com.huawei.scanner.newuserguide

import com.huawei.base.log.Logger
import com.huawei.scanner.common.hagrequest.Content
import com.huawei.scanner.common.hagrequest.HagResponseBean

/**
 * 冷启动引导数据转换层
 */
class NewUserGuideDataConverter {
    companion object {
        private const val TAG = "NewUserGuideDataConverter"
        private const val SHOPPING = "shopping"
        private const val QR_CODE = "qr_code"
        private const val DOC_SCAN = "preview_translator"
        private const val NORMAL = "normal"
        private const val TEXT = "text"
        private const val CALORIE = "calorie"
    }

    /**
     * Maps the response's function type to a mode name; a type not listed here passes through
     * unchanged.
     */
    private val typeNameMap = hashMapOf(
        "SHOPPING" to SHOPPING,
        "CODE_SCAN" to QR_CODE,
        "TRANSLATE" to DOC_SCAN,
        "OBJECT_RECOGNIZE" to NORMAL,
        "TEXT_RECOGNIZE" to TEXT,
        "CALORIE" to CALORIE
    )

    private fun createNewUserGuideDataByType(content: Content): NewUserGuideData {
        Logger.logInfo(TAG, "createNewUserGuideDataByType---$content")
        val functionInfo = content.functionInfo
        var modeName = functionInfo?.type
        val subType = functionInfo?.subType
        // The subType wins when it is non-empty; otherwise "CODE_SCAN" becomes "qr_code", an
        // unlisted type such as "FOO" stays "FOO", and a null type gives "".
        modeName = when {
            !subType.isNullOrEmpty() -> subType
            typeNameMap[modeName.orEmpty()].isNullOrEmpty().not() -> typeNameMap[modeName.orEmpty()]
            else -> modeName ?: ""
        }
        val functionText = content.functionText ?: ""
        val functionVideo = content.functionVideo ?: ""
        // Only the first button's image is used; a null or empty button list yields "".
        val imageUrl = content.buttonInfos?.getOrNull(0)?.imageUrl ?: ""
        val label = content.functionCorner?.image?.url ?: ""
        val labelId = content.functionCorner?.cornerMarkId ?: ""
        return NewUserGuideData(modeName.orEmpty(), functionText, functionVideo, imageUrl, label, labelId)
    }

    /**
     * 解析新用户引导的数据
     * @param hagResponseBean 网络请求到的数据
     */
    fun convert(hagResponseBean: HagResponseBean): List<NewUserGuideData> {
        Logger.logDebug(TAG, "convertToNewUserGuideData--- $hagResponseBean")
        val newUserGuideDataList = mutableListOf<NewUserGuideData>()
        hagResponseBean.pages?.forEach { page ->
            if (page.pageType == "ENTRYPAGE") {
                // Null page lists, column lists, columns and content lists are skipped, not
                // treated as errors.
                page.columns?.forEach { column ->
                    if (column?.type == "FUNCTION") {
                        column.contents?.forEach { content ->
                            newUserGuideDataList.add(createNewUserGuideDataByType(content))
                        }
                    }
                }
            }
        }
        // The list is empty, not null, when no page or column matches.
        return newUserGuideDataList
    }
}
