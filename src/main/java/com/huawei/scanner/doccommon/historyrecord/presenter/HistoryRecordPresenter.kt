/*
 * Manages scan history records for an attached view. Refreshing reads every stored record on an IO
 * coroutine, maps each entity to display data and posts the list to the view on the main thread.
 * Deletes go through the writer on IO, and each one waits for the previous delete through the
 * shared job field. Opening a record needs a permission check first, then tries the record's path
 * and then its photo paths; if no file exists, the record is marked on the view and deleted.
 * attachPresenter must run before any of this, because view is lateinit.
 */
package com.huawei.scanner.doccommon.historyrecord.presenter

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.FileUtil
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordPresenter as HistoryRecordView
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordViewModel
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordEntity
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordReader
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.doccommon.historyrecord.model.HistoryRecordReport
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordFileUtil
import com.huawei.scanner.doccommon.permission.DocPermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HistoryRecordPresenter(private val activity: FragmentActivity) : HistoryRecordViewModel, KoinComponent {

    /**
     * Holds the latest delete coroutine, which the next delete joins first so that deletes run one
     * after another.
     */
    private var job: Job? = null

    /**
     * Set only by attachPresenter, and any use before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: HistoryRecordView

    private val dao: HistoryRecordReader by inject()
    private val repository: HistoryRecordWriter by inject()

    private val tracker: HistoryRecordReport by inject()

    private val permissionChecker: DocPermissionHelper by inject()

    /**
     * Keeps the last non-null record given to deleteRecord, so a later call with null reuses that
     * record.
     */
    private var currentRecord: HistoryRecordDisplayData? = null

    override fun attachPresenter(view: HistoryRecordView) {
        this.view = view
    }

    override fun refreshRecords() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            loadHistoryRecordFromDatabase()
        }
    }

    /**
     * The IO async builds the list, and await suspends the main coroutine until it is ready before
     * handing it to showHistoryRecord.
     */
    private suspend fun loadHistoryRecordFromDatabase() {
        showHistoryRecord(
            activity.lifecycleScope.async(Dispatchers.IO) {
                val recordList: MutableList<HistoryRecordDisplayData> = mutableListOf()
                // Newest records first
                dao.getAllRecords().forEach {
                    // Inserting at index 0 reverses the reader's order, so entities A, B, C become
                    // C, B, A.
                    recordList.add(0, toRecord(it))
                }
                return@async recordList
            }.await()
        )
    }

    private fun toRecord(info: HistoryRecordEntity): HistoryRecordDisplayData {

        return HistoryRecordDisplayData(
            date = info.recordTime,
            page = info.recordPage,
            thumbnail = info.recordThumbnail,
            photoPathList = info.recordPhotoPathList,
            type = info.recordType,
            id = info.recordId,
            path = info.recordPath,
            mode = info.recordSrcMode,
            uri = Uri.parse(info.recordUri),
            name = info.recordTitle,
            isChecked = false
        )
    }

    private fun showHistoryRecord(recordList: List<HistoryRecordDisplayData>) =
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo("HistoryRecordPresenter", "showHistoryRecord")
            // An empty list calls onSelectAll instead of showRecords.
            if (recordList.isEmpty()) {
                view.onSelectAll()
            } else {
                view.showRecords(recordList.toMutableList())
            }
        }

    /**
     * Returns the outer main-thread job, not the IO job that is stored in job.
     */
    override fun deleteRecords(recordList: MutableList<HistoryRecordDisplayData>): Job? =
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo("HistoryRecordPresenter", "deleteHistoryRecord")
            // Waits for a delete that is still running before the new one starts, so only the latest
            // delete job is kept in job.
            job?.join()
            job = activity.lifecycleScope.launch(Dispatchers.IO) {
                repository.deleteSelected(recordList)
            }
        }

    override fun deleteRecord(record: HistoryRecordDisplayData?) {
        record?.let {
            currentRecord = record
        }
        Logger.logInfo("HistoryRecordPresenter", "jumpAndOpenFile")

        // Returns early when the helper reports that the permission is not granted, and
        // currentRecord stays set.
        if (!permissionChecker.requestPermissionForActivity(activity, 27000))
            return

        currentRecord?.let {
            val filePath = getFilePath(it)

            // An empty string means that neither the record path nor any photo path exists.
            if (filePath != "") {
                HistoryRecordFileUtil.openFile(activity, filePath, it.type)
            } else {
                // The file no longer exists, so the record is removed
                view.onItemSelected(it)
                deleteRecords(mutableListOf(it))
            }

            // The report runs in both branches, with mode and type joined by an underscore, so
            // mode 1 and type 2 give "1_2".
            tracker.reportFileType("${it.mode}_${it.type}")
        }
    }

    /**
     * get correct path to open
     *
     */
    private fun getFilePath(record: HistoryRecordDisplayData): String {
        // Returns record.path if it exists, otherwise the first existing entry of photoPathList in
        // list order. For example, a missing path with photos [p1, p2], where only p2 exists,
        // returns p2.
        when {
            FileUtil.checkFileExistWithoutWhiteListFilter(record.path) -> {
                return record.path
            }
            else -> {
                val pathList = record.photoPathList
                for (path in pathList) {
                    if (FileUtil.checkFileExistWithoutWhiteListFilter(path)) {
                        return path
                    }
                }
            }
        }

        return ""
    }

}
