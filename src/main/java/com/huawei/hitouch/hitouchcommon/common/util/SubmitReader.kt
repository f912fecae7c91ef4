/*
 * Runs an HMS network Submit synchronously and reports the outcome either as the bare body or as a
 * ReaderResponse that holds the code, the message and the body.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.base.log.Logger
import com.huawei.hms.network.httpclient.Response
import com.huawei.hms.network.httpclient.Submit

open class SubmitReader<T : Any> {

    companion object {
        private const val TAG = "SubmitReader"

        private const val DEFAULT_ERROR_CODE = 400

        private const val STATUS_CODE_200 = 200

        private const val STATUS_CODE_300 = 300
    }

    /**
     * 数据响应类型
     */
    open class ReaderResponse<T>(val code: Int, val message: String, val data: T?) {
        /**
         * True for any code from 200 to 299 inclusive, so the 400 fallback counts as a failure.
         */
        fun isSuccessful(): Boolean {
            return code in STATUS_CODE_200 until STATUS_CODE_300
        }
    }

    /**
     * 全量读取，响应data为服务器返回内容. Return {null}, if {submit} turns out to be null or failed.
     */
    fun syncRead(submit: Submit<T>?): T? {
        Logger.logInfo(TAG, "syncRead start")
        var response: Response<T>? = null
        try {
            // Any exception from execute leaves response null, so the method returns null.
            response = submit?.execute()
        } catch (exception: Exception) {
            // Ignored. Wrong response.
        }
        Logger.logInfo(TAG, "syncRead end")
        return response?.body
    }

    /**
     * 全量读取，响应信息为服务器返回的完整响应。
     */
    fun syncFullRead(submit: Submit<T>?): ReaderResponse<T> {
        Logger.logInfo(TAG, "syncRead start")
        // A null submit gives code 400 with an empty message. A thrown exception gives code 400
        // with the exception's message and no data.
        return try {
            val response = submit?.execute()
            ReaderResponse(response?.code ?: DEFAULT_ERROR_CODE, response?.message ?: "",
                    response?.body)
        } catch (exception: Exception) {
            ReaderResponse<T>(DEFAULT_ERROR_CODE, exception.message ?: "", null)
        }.apply {
            Logger.logInfo(TAG, "syncRead end")
        }
    }
}
