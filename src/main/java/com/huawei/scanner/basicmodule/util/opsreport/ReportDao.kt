/*
 * Room access to the report table: insert one event, load all rows with no ORDER BY clause, and
 * delete rows matched by primary key.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ReportDao {
    @Delete
    fun deleteEvents(list: List<ReportEntity>)
    @Insert
    fun insertEvent(entity: ReportEntity): Long

    @Query("SELECT * FROM report")
    fun loadAllEvents(): List<ReportEntity>
}
