/*
 * One history record as the list shows it. isChecked is its only var and holds selection.
 */
package com.huawei.scanner.doccommon.historyrecord

import android.net.Uri

data class HistoryRecordDisplayData(val id: String, val mode: String, val name: String,
    val date: String, val type: String, val page: Int,
    val thumbnail: String, val path: String, val uri: Uri?,
    val photoPathList: MutableList<String>,
    var isChecked: Boolean = false)
