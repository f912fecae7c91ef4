/*
 * Write side of history record storage: save one entity, or delete displayed records in bulk.
 */
package com.huawei.scanner.doccommon.historyrecord.database

import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData

/**
 * 历史记录数据库写入接口
 *
 */
interface HistoryRecordWriter {
    fun saveRecord(record: HistoryRecordEntity)
    fun deleteSelected(list: List<HistoryRecordDisplayData>)
}
