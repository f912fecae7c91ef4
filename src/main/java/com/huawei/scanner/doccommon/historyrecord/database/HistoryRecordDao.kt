/*
 * Room queries that list, insert, delete, count and pick the lowest-id row of the history_record
 * table.
 */
package com.huawei.scanner.doccommon.historyrecord.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 历史记录增删查Dao
 *
 */
@Dao
interface HistoryRecordDao {
    @Query("SELECT * FROM history_record ORDER BY recordId DESC")
    fun getAllRecords(): List<HistoryRecordEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: HistoryRecordEntity): Long

    @Query("DELETE FROM history_record WHERE recordId = :recordId")
    fun deleteById(recordId: String): Int

    /**
     * Smallest recordId by text order; the writer deletes this row as the oldest when trimming.
     */
    @Query("SELECT * FROM history_record ORDER BY recordId ASC LIMIT 1")
    fun getFirst(): HistoryRecordEntity

    @Query("SELECT COUNT(*) FROM history_record")
    fun getCount(): Int
}
