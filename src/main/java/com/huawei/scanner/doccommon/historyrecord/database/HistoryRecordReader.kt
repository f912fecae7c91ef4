/*
 * Read side of history record storage, returning every stored record.
 */
package com.huawei.scanner.doccommon.historyrecord.database

/**
 * 历史记录数据库读取接口
 *
 */
interface HistoryRecordReader {
    fun getAllRecords(): List<HistoryRecordEntity>
}
