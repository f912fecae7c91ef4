/*
 * Turns an image search result into its non-blank text entries; on a non-matching status code it
 * logs the request id and description and returns an empty list.
 */
package com.huawei.hitouch.ocrmodule

import com.huawei.base.log.Logger

class FamousNameExtractor {
    companion object {
        private const val TAG = "FamousNameExtractor"
    }

    fun extract(result: ImageSearchResult?): List<String> {
        // A null result also lands here.
        if (result?.statusCode != "0000000000") {
            Logger.info(
                TAG,
                "image search fail, requestId is: " + result?.requestId + ',' + "desc is: " + result?.description
            )
            return emptyList()
        }

        val list = arrayListOf<String>()
        result?.result?.forEach {
            if (!it.isNullOrBlank()) {
                list.add(it)
            }
        }

        Logger.info(TAG, "list size: ${list.size}")
        return list
    }
}
