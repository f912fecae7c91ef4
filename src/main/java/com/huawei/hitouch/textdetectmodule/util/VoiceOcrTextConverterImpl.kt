/*
 * Turns a HiAI vision Text result into a BlockInfo built only from the first text block, with one
 * LineInfo per text line holding its corner points, language type and value.
 */
package com.huawei.hitouch.textdetectmodule.util

import com.huawei.base.log.Logger
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.textdetectmodule.bean.BlockInfo
import com.huawei.hitouch.textdetectmodule.bean.LineInfo

open class VoiceOcrTextConverterImpl {
    companion object {
        private const val TAG = "OcrTextToVoice"
    }

    fun convertTextToOcrBlock(textResult: Text): BlockInfo? {
        if (textResult.blocks.isNullOrEmpty() || textResult.blocks[0] == null || textResult.blocks[0].value.isEmpty()) {
            Logger.logWarn(TAG, "hivoice blocks is empty")
            return null
        } else {
            val lineInfoList = ArrayList<LineInfo>()
            val blocksInfo = BlockInfo(null, null)
            // size is the character count of the first block's whole text, not the number of
            // lines.
            blocksInfo.size = textResult.blocks[0]?.value?.length ?: 0
            for (j in 0 until textResult.blocks[0]?.textLines!!.size) {
                val blockInfo = LineInfo(null, null, null)
                blockInfo.cornerPoints = textResult.blocks[0]?.textLines!![j].cornerPoints.toList()
                // languageType is parsed as an integer, so a null or non-numeric value becomes
                // null.
                blockInfo.languageType = textResult.blocks[0]?.textLines!![j].languageType?.toIntOrNull()
                blockInfo.value = textResult.blocks[0]?.textLines!![j].value
                lineInfoList.add(blockInfo)
            }
            blocksInfo.lineInfos = lineInfoList
            return blocksInfo
        }
    }
}
