/*
 * Wraps Retrofit Calls in four read styles: blocking or enqueued, and body-only or with the status
 * code. The sync readers catch every exception and turn it into a null body or a ReaderResponse
 * with code 400. The async readers hand the call a RetrofitCallback or RetrofitFullCallback, which
 * map Retrofit's onResponse/onFailure onto the caller's onSuccess/onError. ReaderResponse treats
 * any code from 200 to 299 as success.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.base.log.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**默认的提供读取能力的工具类，主要用来处理retrofit2的Call能力*/
open class RetrofitCallReader<T> {

    companion object {
        private const val TAG = "RetrofitCallReader"
        /**
         * 400 is used both for a missing response (null call) and for a thrown exception, so by
         * code alone these look the same as a real 400 reply.
         */
        private const val DEFAULT_ERROR_CODE = 400
        private const val STATUS_CODE_200 = 200
        private const val STATUS_CODE_300 = 300
    }

    /**
     * 同步读取Call，只返回Body的正文，可能会有空Body的问题
     * @param call 通过Retrofit的Call
     * */
    fun syncRead(call: Call<T>?): T? {
        Logger.debug(TAG, "syncRead start")
        return try {
            // A null call, a thrown exception and a missing body all give null here, so callers
            // cannot tell them apart.
            call?.execute()?.body()
        } catch (e: Exception) {
            null
        }.apply {
            Logger.debug(TAG, "syncRead end")
        }
    }

    /**
     * 同步读取Call，返回Response对象，携带状态码信息
     * @param call 通过Retrofit的Call
     * */
    fun syncFullRead(call: Call<T>?): ReaderResponse<T> {
        Logger.debug(TAG, "syncRead start")
        return try {
            val response = call?.execute()
            val code = response?.code() ?: DEFAULT_ERROR_CODE
            val message = response?.message() ?: ""
            // 默认错误码时优先使用错误响应体的内容
            val errorMessage = response?.errorBody()?.string() ?: message
            ReaderResponse(code, if (code == DEFAULT_ERROR_CODE) errorMessage else message, response?.body())
        } catch (e: Exception) {
            ReaderResponse<T>(DEFAULT_ERROR_CODE, e.message ?: "", null)
        }.apply {
            Logger.debug(TAG, "syncRead end")
        }
    }

    /**
     * 异步读取Call，需要传递一个ReaderCallback，通过onSuccess和onError反馈读取结果
     * @param call 通过Retrofit的Call
     * @param callback 读取结果的回调
     * */
    fun asyncRead(call: Call<T>, callback: ReaderCallback<T>) {
        call.enqueue(
            RetrofitCallback(
                callback
            )
        )
    }

    /**
     * 异步读取Call，需要传递一个FullReaderCallback，通过onSuccess和onError反馈读取结果
     * @param call 通过Retrofit的Call
     * @param callback 带有状态码的读取结果回调
     * */
    fun asyncFullRead(call: Call<T>?, callback: FullReaderCallback<T>) {
        // A null call is ignored, so the callback is never invoked.
        call?.enqueue(RetrofitFullCallback(callback))
    }

    class RetrofitCallback<T>(val callback: ReaderCallback<T>) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            val message = response.message()
            val data = response.body()
            // A successful reply with no body is still reported as an error that carries the HTTP
            // message.
            if (response.isSuccessful && data != null) {
                this.callback.onSuccess(data)
            } else {
                this.callback.onError(Throwable(message))
            }
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            this.callback.onError(throwable)
        }
    }

    class RetrofitFullCallback<T>(val callback: FullReaderCallback<T>) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            val code = response.code()
            val message = response.message()
            val data = response.body()
            // Unlike RetrofitCallback, success here does not need a body, so data may be null.
            if (response.isSuccessful) {
                this.callback.onSuccess(code, message, data)
            } else {
                this.callback.onError(code, message, Throwable(message))
            }
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            // Transport failures reuse code 400, and the message falls back to an empty string.
            this.callback.onError(DEFAULT_ERROR_CODE, throwable.message ?: "", throwable)
        }
    }

    class ReaderResponse<T>(val code: Int, val message: String, val data: T?) {

        val isSuccessful: Boolean
            get() = code in STATUS_CODE_200 until STATUS_CODE_300
    }
}
