/*
 * Downloads a card as a string with a blocking HTTP call and reports the outcome, start time and
 * domain of each network attempt through OpsReporter. It must run off the main thread, and any
 * failure yields an empty string.
 */
package com.huawei.scanner.hag.card

import android.os.Looper
import com.huawei.base.log.Logger
import com.huawei.hms.network.httpclient.Response
import com.huawei.hms.network.httpclient.Submit
import com.huawei.scanner.reporting.OpsReporter
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.network.ServerApi
import java.io.IOException

/**
 * 卡片下载器
 *
 */
class CardDownloader {
    /**
     * 下载卡片数据
     *
     * @param url 下载地址
     * @return 卡片字符串
     */
    fun downloadCard(url: String): String {
        Logger.logInfo(TAG, "downloadCard")
        // On the main thread the blocking execute call below is refused, and this early return
        // also skips the download report.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.logError(TAG, "call downloadCard at main thread, return empty result")
            return ""
        }

        // 时间
        val startTime = System.currentTimeMillis()

        // domain
        val regex = "^(https://[\\w-\\.]+/)([\\w-\\./]+)$".toRegex()
        val matchResult = regex.find(url)
        val groupCount = matchResult?.groupValues?.size ?: 0
        // A match always has three group values: the whole URL plus two groups. The domain is
        // therefore the first group, including its trailing slash, or "" when the URL does not
        // match.
        val domain = if (groupCount == 3) matchResult?.groupValues?.get(1) ?: "" else ""

        // 下载
        var card: Submit<String>? = null
        val serverApi = NetworkApi.createDefaultService(ServerApi::class.java)
        if (serverApi != null) {
            card = serverApi.fetchServer(url)
        }

        // 解析
        try {
            val response: Response<String>? = card?.execute()
            val code = response?.code
            // 状态码是否 200
            if (code != null && code == 200) {
                val body = response.body ?: ""
                Logger.logInfo(TAG, "content: $body")
                OpsReporter.reportDownload(startTime, domain, "", url, 0)
                return body
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "get content error: " + e.message)
        }
        // Status 0 marks success, while -1 covers a missing service, a null response, a code other
        // than 200 and an IOException.
        OpsReporter.reportDownload(startTime, domain, "", url, -1)
        return ""
    }

    companion object {
        private const val TAG = "CardDownloader"
    }
}
