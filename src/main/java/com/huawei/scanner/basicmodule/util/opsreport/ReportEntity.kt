/*
 * One stored event row: an id of 0 counts as unset, so Room generates the key on insert, and
 * eventId and eventMsg keep the raw id and message text.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report")
data class ReportEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var eventId: String,
    var eventMsg: String
)
