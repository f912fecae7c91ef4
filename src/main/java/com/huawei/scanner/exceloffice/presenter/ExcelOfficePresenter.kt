/*
 * Drives a table extraction result screen. showBitmap runs the injected retriever on a bitmap
 * inside the activity's lifecycle scope, stores the returned ExcelExtractInfo in sheetResult, and
 * switches the attached view between a no-table page, an HTML preview and a retry page.
 * parseBitmap and fetchResult both decode the Base64 file payload held in sheetResult into an
 * .xlsx file, so they only produce a file after a result with a non-blank payload is stored.
 * attachView records the start time that setTimeout uses for the stay duration, and onDestroy
 * clears cached files and cancels the retriever.
 */
package com.huawei.scanner.exceloffice.presenter

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2
import com.huawei.base.util.ShareUtil
import com.huawei.base.util.TimestampUtil
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.file.export.FileUriUtil
import com.huawei.scanner.file.export.HiDiskUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordConverter
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordFileUtil
import com.huawei.scanner.exceloffice.analytics.ExcelOfficeReporter
import com.huawei.scanner.exceloffice.contract.ExcelPresenter
import com.huawei.scanner.exceloffice.contract.ExcelRetriever
import com.huawei.scanner.exceloffice.contract.ExcelView
import com.huawei.scanner.exceloffice.bean.ExcelExtractInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.io.IOException

/** Excel表格提取结果页面Presenter, 完成表格识别结果展示及Excel文件保存与分享 */
class ExcelOfficePresenter(private val activity: FragmentActivity?) : ExcelPresenter, KoinComponent {
    /**
     * Its retrieveFromBitmap result becomes sheetResult, and onDestroy calls its cancel.
     */
    private val model: ExcelRetriever by inject()

    private val repository: ExcelOfficeReporter by inject()

    private val historyDatabase: HistoryRecordWriter by inject()

    /**
     * Set only through attachView, and every view call is null-safe, so nothing is shown before a
     * view is attached.
     */
    var view: ExcelView? = null
        private set

    /**
     * Set in attachView and read by setTimeout; it stays 0 if no view was ever attached.
     */
    private var startTime: Long = 0

    /**
     * Null until the first showBitmap coroutine finishes, and replaced on each retry;
     * doSaveExcelFile reads its Base64 fileObject.
     */
    private var sheetResult: ExcelExtractInfo? = null

    /**
     * Only logs and reports a cancel event with the trace id; no state changes.
     */
    override fun cancelSave() {
        Logger.logInfo(TAG, "cancelSaveAction")
        repository.reportCancel(getTraceId())
    }

    /**
     * Logs and reports an appear event with the trace id; it does not touch the view.
     */
    override fun dismissDialog() {
        Logger.logInfo(TAG, "showSaveDialog")
        repository.reportAppear(getTraceId())
    }

    override fun showBitmap(bitmap: Bitmap, isReTry: Boolean) {
        // Nothing runs when activity is null. The local startTime below shadows the field, so
        // recognition timing never changes the stay-duration start.
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "processBitmapShowResult")
            val startTime: Long = System.currentTimeMillis()
            // A retry first reports an exit event for the previous result.
            if (isReTry) {
                repository.reportExit()
            }
            view?.showLoadingPage()
            // A timeout becomes a fresh ExcelExtractInfo so the branches below decide on its
            // fields. Other exceptions are not caught here.
            sheetResult = try {
                model.retrieveFromBitmap(bitmap)
            } catch (e: TimeoutCancellationException) {
                ExcelExtractInfo()
            }
            // 识别耗时
            val duration = System.currentTimeMillis() - startTime
            Logger.logInfo(
                TAG,
                "processBitmapShowResult: html size: " +
                    "${sheetResult?.htmlString?.length ?: 0}, " +
                    "file size: ${sheetResult?.fileObject?.length ?: 0}"
            )
            // These status codes count as success with a no-table page. They are checked before
            // the HTML, so an HTML string is ignored when either code is set.
            if (sheetResult?.statusCode == FILE_OBJECT_ERROR ||
                sheetResult?.statusCode == FILE_OBJECT_UNKNOWN_TYPE
            ) {
                Logger.logInfo(TAG, "processBitmapShowResult show no table page")
                view?.hideContent()
                repository.reportSuccess(duration, getTraceId(), getPageType(isReTry))
            } else if (sheetResult?.htmlString?.isNotBlank() == true) {
                Logger.logInfo(TAG, "processBitmapShowResult show html page")
                view?.showMessage(sheetResult?.htmlString ?: "")
                repository.reportSuccess(duration, getTraceId(), getPageType(isReTry))
            } else {
                Logger.logWarn(TAG, "processBitmapShowResult show retry page")
                view?.showContent()
                repository.reportFailure(duration, getTraceId(), getPageType(isReTry))
            }
        }
    }

    /**
     * Saves the Excel file to the documents folder. The bitmap is only handed to the history
     * record, and the decoding runs on the IO dispatcher.
     */
    override suspend fun parseBitmap(bitmap: Bitmap?) {
        Logger.logInfo(TAG, "saveExcelFile")
        repository.reportSave(getTraceId())
        val excelFileName = buildExcelFileName()
        val saveFileBasePath = HistoryRecordFileUtil.getDocumentsPath()
        // Null when there is no payload, no base path, or the write fails. In that case no record,
        // folder or toast follows.
        val excelFile = doSaveExcelFile(excelFileName, saveFileBasePath)
        excelFile?.let { saveRecord(it, bitmap) }
        // The folder is opened and the toast shown only when the file was saved.
        if (excelFile != null) {
            HiDiskUtil.openInHiDisk(activity, excelFile.parent ?: "")
            Toast.makeText(activity, R.string.save_to_gallery_album, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shares a copy written to the cache dir. Its name starts with the same mode string that
     * onDestroy passes to FileUtil2.cleanCache.
     */
    override suspend fun fetchResult() {
        Logger.logInfo(TAG, "shareExcelFile")
        repository.reportLeave(getTraceId())
        val excelFileName = buildExcelFileName()
        val shareFileBasePath = activity?.cacheDir?.path
        val shareFile: File? = doSaveExcelFile(excelFileName, shareFileBasePath)
        var shareFileUrl: Uri? = FileUriUtil.fileToUri(shareFile)
        // A null Uri, from a missing file or a failed conversion, becomes Uri.EMPTY so one check
        // covers both.
        if (shareFileUrl == null) {
            shareFileUrl = Uri.EMPTY
        }
        if (shareFileUrl == Uri.EMPTY) {
            view?.showShareFileNotFound()
        } else {
            ShareUtil.shareFile(activity, shareFileUrl)
        }
    }

    override fun attachView(view: ExcelView) {
        this.view = view
        // 记录开始时间
        startTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        activity?.getString(R.string.excel_extract_mode)?.let {
            FileUtil2.cleanCache(BaseAppUtil.getAppContext(), it)
        }
        model.cancel()
    }

    /**
     * Reports the time since attachView together with the caller's showTime. For example,
     * attaching at 1000 ms and calling at 6000 ms reports 5000.
     */
    override fun setTimeout(showTime: Long) {
        Logger.logInfo(TAG, "reportExit : $showTime")
        // 停留时长
        val reportTime: Long = System.currentTimeMillis() - startTime
        repository.reportDuration(reportTime, showTime)
    }

    override fun getTraceId(): String {
        // Returns an empty string when the extra is missing or the activity is null.
        return IntentExtraUtils.getStringExtraOrDefault(activity?.intent, KEY_SHEET_SOURCE, "")
    }

    private suspend fun doSaveExcelFile(
        excelFileName: String,
        saveFileBasePath: String?
    ): File? {
        Logger.logInfo(TAG, "saveFile")
        // The value read here is the Base64 file payload, not a status code.
        val statusCode = sheetResult?.fileObject
        if (statusCode.isNullOrBlank() || saveFileBasePath == null) {
            Logger.logError(TAG, "saveFile failed for null base64 file or basedir")
            return null
        }
        val saveFile = File(saveFileBasePath, excelFileName)
        val saveResult = withContext(Dispatchers.IO) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // is not caught here.
            val decodeResult = Base64.decode(sheetResult?.fileObject, Base64.NO_WRAP)
            FileUtil2.saveBytesToFile(BaseAppUtil.getAppContext(), decodeResult, saveFile, 3)
        }
        // Only a successful write returns the file; otherwise the caller gets null.
        if (saveResult) {
            return saveFile
        }
        return null
    }

    private fun buildExcelFileName(): String {
        // When activity is null, Kotlin's nullable string concatenation puts the text "null" in
        // front of the name.
        return activity?.getString(R.string.excel_extract_mode) +
            "_" + TimestampUtil.currentTimestamp() + FILE_SUFFIX
    }

    private fun saveRecord(saveFile: File, bitmap: Bitmap?) {
        // canonicalPath can throw IOException, which is caught below. The database write runs on
        // IO and is skipped when activity is null.
        try {
            val historyRecordEntity =
                HistoryRecordConverter.convert(
                    MODE_DESC,
                    mutableListOf(saveFile.canonicalPath), bitmap,
                    1
                )
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                historyDatabase.saveRecord(historyRecordEntity)
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "Save Record Error: IOException")
        }
    }

    /**
     * Maps the retry flag to the page type attached to the success and failure reports.
     */
    private fun getPageType(isReTry: Boolean): String {
        return if (isReTry) {
            VALUE_PAGE_TYPE_RETRY
        } else {
            VALUE_PAGE_TYPE_FIRST_TIME
        }
    }

    companion object {
        private const val TAG = "ExcelOfficePresenter"

        private const val MODE_DESC = "excel_extract"

        private const val VALUE_PAGE_TYPE_RETRY = "retry"

        private const val VALUE_PAGE_TYPE_FIRST_TIME = "first_time"

        private const val FILE_SUFFIX = ".xlsx"

        /**
         * Compared against ExcelExtractInfo.statusCode as Double values.
         */
        private const val FILE_OBJECT_ERROR = 2101.0

        private const val FILE_OBJECT_UNKNOWN_TYPE = 2102.0

        /**
         * Intent extra that getTraceId reads.
         */
        private const val KEY_SHEET_SOURCE = "key_sheet_source"
    }
}
