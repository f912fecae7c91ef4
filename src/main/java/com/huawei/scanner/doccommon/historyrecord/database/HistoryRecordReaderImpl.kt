/*
 * Reads all history records through the DAO, highest recordId first, and turns a SQLite failure
 * into an empty list after logging it.
 */
package com.huawei.scanner.doccommon.historyrecord.database

import android.database.sqlite.SQLiteException
import com.huawei.base.log.Logger

/**
 * 历史记录数据库读取仓库类
 *
 * @property historyRecordDao 历史记录数据库dao层
 */
class HistoryRecordReaderImpl(private val historyRecordDao: HistoryRecordDao): HistoryRecordReader  {
    private val TAG = "HistoryRecordReaderImpl"

    override fun getAllRecords(): List<HistoryRecordEntity> {
        Logger.i(TAG, "getAllHistoryRecord")
        return try {
            historyRecordDao.getAllRecords()
        } catch (e: SQLiteException) {
            Logger.e(TAG, "SQLiteException: getAllHistoryRecord")
            // Callers cannot tell a read failure from an empty history.
            listOf()
        }
    }
}
