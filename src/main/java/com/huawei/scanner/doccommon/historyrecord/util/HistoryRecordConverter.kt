/*
 * Turns a list of saved file paths into a HistoryRecordEntity by parsing the file name of the
 * first path. The name is expected as a prefix, an underscore, a yyyyMMddHHmm stamp, five more
 * characters, then a dot and an extension. The private helpers cut the display name, a formatted
 * time and the extension out of that name. Each helper logs and returns an empty string when its
 * index checks fail, so a malformed name still yields an entity with blank fields instead of
 * throwing.
 */
package com.huawei.scanner.doccommon.historyrecord.util

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.base.util.TimestampUtil
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordEntity

/**
 * 数据库实体类转换
 *
 */
object HistoryRecordConverter {
    private const val TAG = "HistoryRecordConverter"

    private const val SUBSTR_OFFSET_ONE = 1

    private const val SUBSTR_OFFSET_FIVE = 5

    private const val TIME_FORMAT_LEN = 12

    private const val YEAR_BEGIN = 0

    private const val YEAR_END = 4

    private const val MONTH_BEGIN = 4

    private const val MONTH_END = 6

    private const val DAY_BEGIN = 6

    private const val DAY_END = 8

    private const val HOUR_BEGIN = 8

    private const val HOUR_END = 10

    private const val MINUTES_BEGIN = 10

    private const val MINUTES_END = 12

    private fun getFileName(path: String): String {
        if (path.isEmpty()) {
            Logger.logError(TAG, "file path is empty")
            return ""
        }
        // With no slash, lastIndexOf is -1, so the whole string is kept.
        return path.substring(path.lastIndexOf("/") + SUBSTR_OFFSET_ONE, path.length)
    }

    private fun formatTime(name: String): String {
        // The time is the text after the first underscore up to five characters before the first
        // dot; e.g. Scan_123456789012_0001.pdf gives 123456789012, formatted below as 1234/56/78
        // 90:12.
        if (name.indexOf("_") + SUBSTR_OFFSET_ONE >= name.length
                || name.indexOf(".") - SUBSTR_OFFSET_FIVE <= 0) {
            Logger.logError(TAG, "time format error")
            return ""
        }
        val oriTimeStr = name.substring(name.indexOf("_") + SUBSTR_OFFSET_ONE,
                name.indexOf(".") - SUBSTR_OFFSET_FIVE)
        if (oriTimeStr.length != TIME_FORMAT_LEN) {
            Logger.logError(TAG, "time format error")
            return ""
        }
        val finalTimeStr = StringBuilder()
        finalTimeStr.apply {
            append(oriTimeStr.substring(YEAR_BEGIN, YEAR_END))
                    .append("/")
            append(oriTimeStr.substring(MONTH_BEGIN, MONTH_END))
                    .append("/")
            append(oriTimeStr.substring(DAY_BEGIN, DAY_END))
                    .append(" ")
            append(oriTimeStr.substring(HOUR_BEGIN, HOUR_END))
                    .append(":")
            append(oriTimeStr.substring(MINUTES_BEGIN, MINUTES_END))
        }
        return finalTimeStr.toString()
    }

    private fun getFileType(name: String): String {
        if (name.indexOf(".") + SUBSTR_OFFSET_ONE >= name.length) {
            Logger.logError(TAG, "type format error")
            return ""
        }
        // Everything after the first dot is kept, so a.b.c yields b.c; with no dot the whole name
        // is returned.
        return name.substring(name.indexOf(".") + SUBSTR_OFFSET_ONE, name.length)
    }

    private fun getDisplayName(name: String): String {
        if (name.isEmpty() || name.indexOf(".") - SUBSTR_OFFSET_FIVE < 0) {
            Logger.logError(TAG, "file name format error")
            return ""
        }
        // Underscores become spaces before the cut at five characters before the dot, so
        // Scan_123456789012_0001.pdf displays as Scan 123456789012.
        return name.replace("_", " ")
                .substring(0, name.indexOf(".") - SUBSTR_OFFSET_FIVE)
    }

    /**
     * 生成数据库相关实体
     *
     * @param fileMode 模式
     * @param filePathList 文件路径集合
     * @param thumbnail 缩略图
     * @param typeId 模式id
     * @return [HistoryRecordEntity]
     */
    fun convert(fileMode: String, filePathList: MutableList<String>, thumbnail: Bitmap?, typeId: Int): HistoryRecordEntity {
        // name中_右边是时间格式yyyyMMddHHmm，时间格式不一致时转换可能有问题
        val path = filePathList[0]
        // filePathList must be non-empty because its first element is read. All name fields come
        // from that first path, while the whole list is stored as recordPhotoPathList.
        val fileName = getFileName(path)
        // Saving the thumbnail here writes a file as a side effect; a null or failed thumbnail
        // leaves an empty path.
        return HistoryRecordEntity(
                TimestampUtil.currentTimestamp(),
                fileMode,
                getDisplayName(fileName),
                formatTime(fileName),
                getFileType(fileName),
                typeId,
                ThumbnailSaveUtil.saveThumbnail(thumbnail),
                path,
                recordPhotoPathList = filePathList)
    }
}
