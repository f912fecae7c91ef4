/*
 * Stores the latest word-segmentation result and turns it into a JSON feedback payload, together
 * with device, ROM, language and trigger-package details. setWrdSegInfo stores the result,
 * getUploadInfo reads it and reset clears it. A payload built after reset carries an empty words
 * field.
 */
package com.huawei.hitouch.textdetectmodule.feedback

import app.trigger.TriggerInfo
import com.google.gson.Gson
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.WordSegInfo
import com.huawei.scanner.commonutil.OsInfoUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextDetectFeedbackHelper : KoinComponent {
    private var nlpResult: WordSegInfo? = null

    /**
     * 获取反馈上传内容
     *
     * @param isAccurate 标识反馈的准确与否，true为准确，false为不准确
     */
    fun getUploadInfo(isAccurate: Boolean): String {
        // TriggerInfo is resolved from the global Koin context on each call.
        val triggerInfo: TriggerInfo by inject()
        val triggerPkgName = triggerInfo.getTriggerPackageName()
        // Uses the "words" entry of the segmentation map; if no result is stored or the entry is
        // missing, the value is an empty string.
        val words = nlpResult?.wordSeg?.get("words")?.toString() ?: ""
        val upLoadInfo = TextDetectUploadInfo(words, OsInfoUtil.getDeviceName(), OsInfoUtil.getRomVersion(), OsInfoUtil.getLanguage(), triggerPkgName, isAccurate)
        return Gson().toJson(upLoadInfo)
    }

    /**
     * 设置分词结果
     *
     * @param wordSegInfo 分词结果
     */
    fun setWrdSegInfo(wordSegInfo: WordSegInfo) {
        nlpResult = wordSegInfo
    }

    /**
     * 清除记录的分词结果
     *
     */
    fun reset() {
        nlpResult = null
    }
}
