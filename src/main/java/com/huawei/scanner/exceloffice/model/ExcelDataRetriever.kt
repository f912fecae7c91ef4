/*
 * Turns a bitmap into table-extraction results: ExcelImageUploadApiWrapper uploads it on an IO
 * coroutine, ExcelHtmlBuilder wraps the first returned table's HTML into a page, and status code,
 * HTML and table file go into ExcelExtractInfo. Only the latest request is kept: each new
 * retrieval, and cancel(), cancels the previous Deferred.
 */
package com.huawei.scanner.exceloffice.model

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.exceloffice.contract.ExcelRetriever
import com.huawei.scanner.exceloffice.bean.ExcelExtractInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Excel数据检索
 *
 */
class ExcelDataRetriever : ExcelRetriever, KoinComponent {
    private var retrieveJob: Deferred<ExcelExtractInfo>? = null
    /**
     * Jobs run in this scope, not the caller's, so cancelling the awaiting coroutine does not stop
     * the upload; only cancel() or a new call does.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val remoteData: ExcelImageUploadApiWrapper by inject()

    override suspend fun retrieveFromBitmap(workingBitmap: Bitmap): ExcelExtractInfo {
        Logger.logInfo(TAG, "retrieveResultFromBitmap")
        // A caller still awaiting the earlier job then gets a CancellationException instead of a
        // result.
        retrieveJob?.cancel()
        retrieveJob = scope.async {
            val cloudRes = remoteData.extractTable(workingBitmap)
            if (cloudRes == null) {
                Logger.logError(TAG, "retrieveResultFromBitmap failed for null cloudResult")
            } else {
                Logger.logLongMessage(TAG, "retrieveResultFromBitmap: $cloudRes")
            }
            // A null anywhere in this chain, or an empty list, gives a null status, a null file
            // and an empty HTML string.
            val excelBean = cloudRes?.result?.mepResultContent?.firstOrNull()
            val statusCode = excelBean?.statusCode
            // 替换空
            val dealResult = ExcelHtmlBuilder.buildHtml(excelBean?.tableHtml)
            Logger.logInfo(TAG, "status code is $statusCode")
            Logger.logLongMessage(TAG, "retrieveResultFromBitmap html: $dealResult")
            Logger.logInfo(TAG, "traceId: ${cloudRes?.getTraceId()}")
            ExcelExtractInfo(
                statusCode = statusCode,
                htmlString = dealResult,
                fileObject = excelBean?.tableFile
            )
        }
        return retrieveJob?.await() ?: ExcelExtractInfo()
    }

    override fun cancel() {
        Logger.logInfo(TAG, "cancel")
        retrieveJob?.cancel()
    }

    companion object {
        private const val TAG = "ExcelDataRetriever"
    }
}
