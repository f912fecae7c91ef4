/*
 * The history record view model contract: linked to a presenter, refreshed on resume, and deletes
 * one or many records.
 */
package com.huawei.scanner.doccommon.historyrecord

import kotlinx.coroutines.Job

interface HistoryRecordViewModel {

    fun attachPresenter(presenter: HistoryRecordPresenter)

    fun refreshRecords()

    fun deleteRecord(displayData: HistoryRecordDisplayData?)

    fun deleteRecords(records: MutableList<HistoryRecordDisplayData>): Job?
}
