package com.huawei.scanner.doccommon.historyrecord.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.huawei.base.util.StringListConverter as HistoryRecordListTypeConverter

/**
 * 历史记录初始化实体类，用于对应数据库字段
 *
 */
@Entity(tableName = "history_record")
data class HistoryRecordEntity(
    @PrimaryKey
    @ColumnInfo(name = "recordId")
    var recordId: String = "",
    @ColumnInfo(name = "recordSrcMode")
    var recordSrcMode: String = "",
    @ColumnInfo(name = "recordTitle")
    var recordTitle: String = "",
    @ColumnInfo(name = "recordTime")
    var recordTime: String = "",
    @ColumnInfo(name = "recordType")
    var recordType: String = "",
    @ColumnInfo(name = "recordPage")
    var recordPage: Int = 0,
    @ColumnInfo(name = "recordThumbnail")
    var recordThumbnail: String = "",
    @ColumnInfo(name = "recordPath")
    var recordPath: String = "",
    @ColumnInfo(name = "recordUri")
    var recordUri: String = "",
    @ColumnInfo(name = "recordPhotoPathList")
    @TypeConverters(HistoryRecordListTypeConverter::class)
    var recordPhotoPathList: MutableList<String> = mutableListOf()
)
