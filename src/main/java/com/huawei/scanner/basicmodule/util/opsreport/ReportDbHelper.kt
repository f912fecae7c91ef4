/*
 * Wraps each ReportDao call on the database from ReportDatabase.getDatabase(). Each wrapper
 * catches SQLiteException, logs a warning and returns a neutral result, so SQLite errors do not
 * reach the callers.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import android.database.sqlite.SQLiteException
import com.huawei.base.log.Logger

internal class ReportDbHelper {
    suspend fun deleteEvents(entities: List<ReportEntity>) {
        try {
            ReportDatabase.getDatabase().reportDao().deleteEvents(entities)
        } catch (e: SQLiteException) {
            Logger.logWarn(TAG, e.message.toString())
        }
    }

    suspend fun insertEvent(entity: ReportEntity): Long {
        return try {
            ReportDatabase.getDatabase().reportDao().insertEvent(entity)
        } catch (e: SQLiteException) {
            Logger.logWarn(TAG, e.message.toString())
            0
        }
    }

    suspend fun loadAllEvents(): List<ReportEntity> {
        return try {
            ReportDatabase.getDatabase().reportDao().loadAllEvents()
        } catch (e: SQLiteException) {
            Logger.logWarn(TAG, e.message.toString())
            // An empty list makes sendAllMsgAndClear send and delete nothing, so the rows wait for
            // a later flush.
            emptyList()
        }
    }

    companion object {
        private const val TAG = "HiAnalyticsReporterDbHelper"
    }
}
