package com.huawei.scanner.exceloffice.contract

import android.graphics.Bitmap
import com.huawei.scanner.exceloffice.bean.ExcelExtractInfo

/**
 * Excel Retriever契约
 *
 */
interface ExcelRetriever {
    /**
     * 提取Excel结果
     *
     * @param workingBitmap 位图
     * @return Excel提取信息
     */
    suspend fun retrieveFromBitmap(workingBitmap: Bitmap): ExcelExtractInfo

    /**
     * 取消Excel检索
     */
    fun cancel()
}
