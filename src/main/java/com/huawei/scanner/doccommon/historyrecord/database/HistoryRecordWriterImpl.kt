/*
 * Writes history records through the DAO and keeps the table bounded: each save inserts, then
 * checks the count and removes the lowest-id row with its thumbnail file. Bulk deletion removes
 * each given item's row and the file at its path. SQLite errors are logged and swallowed.
 */
package com.huawei.scanner.doccommon.historyrecord.database

import android.database.sqlite.SQLiteException
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData

/**
 * 历史记录数据库写入仓库类
 *
 * @property historyRecordDao 历史记录数据库dao层
 */
class HistoryRecordWriterImpl(private val historyRecordDao: HistoryRecordDao) : HistoryRecordWriter {
    private val TAG = "HistoryRecordWriterImpl"

    // Keeps at most 100 records by dropping the oldest one once the limit is exceeded.
    private fun checkRecordCount() {
        val historyRecordCount: Int = historyRecordDao.getCount()
        if (historyRecordCount > 100) {
            Logger.i(TAG, "history record count: $historyRecordCount")
            // Only one row goes per call, e.g. 101 rows become 100; a larger excess shrinks by one
            // per save.
            val oldestRecord: HistoryRecordEntity = historyRecordDao.getFirst()
            deleteRecord(oldestRecord.recordId, oldestRecord.recordThumbnail)
        }
    }

    private fun deleteRecord(recordId: String, thumbnailPath: String) {
        historyRecordDao.deleteById(recordId)
        FileUtil2.deleteFile(thumbnailPath)
    }

    override fun saveRecord(record: HistoryRecordEntity) {
        Logger.i(TAG, "saveHistoryRecordToDatabase")
        try {
            // REPLACE means a record whose recordId already exists overwrites the old row instead
            // of failing.
            historyRecordDao.insert(record)
            checkRecordCount()
        } catch (e: SQLiteException) {
            Logger.e(TAG, "SQLiteException: saveHistoryRecordToDatabase")
        }
    }

    override fun deleteSelected(list: List<HistoryRecordDisplayData>) {
        Logger.i(TAG, "deleteSelectedHistoryRecordFromDatabase")
        try {
            // An exception stops the loop, so items after the failing one stay stored.
            for (historyRecordDetailData in list) {
                deleteRecord(historyRecordDetailData.id, historyRecordDetailData.path)
            }
        } catch (e: SQLiteException) {
            Logger.e(TAG, "SQLiteException: deleteSelectedHistoryRecordFromDatabase")
        }
    }
}
