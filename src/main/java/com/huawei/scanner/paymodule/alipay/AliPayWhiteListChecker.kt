/*
 * Decides whether a scanned payment string may use the direct jump. It checks three things in
 * order: a substring match against a bundled whitelist, then a match against a history of codes
 * that succeeded before, then a fixed 130-character format check. The history is a companion list
 * shared by every instance. initFromHistory fills it once from a JSON file and drops expired
 * entries. cacheSuccessCode appends normalized URLs and rewrites that file on an injected
 * background scope. Call initFromHistory before relying on history matches, because isWhiteListed
 * reads only the in-memory list.
 */
package com.huawei.scanner.paymodule.alipay

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.paymodule.report.CodeTypeReporter.reportScanCodeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.time.Clock
import java.util.regex.Pattern
import java.util.stream.Collectors

/**
 * 检测支付宝一跳直达白名单
 *
 */
class AliPayWhiteListChecker : KoinComponent {
    private val qualifier = named("Coroutine_Scope_Work")

    /**
     * Resolved lazily from Koin under this qualifier; cache file writes run on this scope, not on
     * the caller's thread.
     */
    private val workScope by inject<CoroutineScope>(qualifier)

    companion object {
        private const val TAG = "AliPayWhiteListChecker"

        // 历史扫码结果缓存
        private val historyCache = AliPayWhiteList()

        // 历史扫码缓存是否初始化过
        private var historyInitialized = false
    }

    private val urlPattern: Pattern = Pattern.compile("^([a-zA-Z0-9]+)://([a-zA-Z0-9.\\-_]+)[:]{0,1}(\\d*)/([a-zA-Z0-9/.\\-_]*)[?]{0,1}([\\s\\S]*){0,1}")

    /**
     * 判断阿拉伯数字和英文字母（共130位，第129位为逗号）
     *
     * @return true 判断阿拉伯数字和英文字母
     */
    private fun isValidCode(code: String): Boolean {
        // Requires exactly 130 characters. Indices 0–127 and 129 must be letters or digits, and
        // index 128 must be a comma. The Character checks also accept non-ASCII letters.
        if (code.length != 130) {
            return false
        }
        for (i in 0 until 130) {
            if (i == 128) {
                if (code[i] != ',') {
                    return false
                }
            } else if (!code[i].isLetter() && !code[i].isDigit()) {
                return false
            }
        }
        return true
    }

    /**
     * 获取缓存的文件路径
     */
    private fun cacheFilePath(): String {
        // loadHistoryCache reads this same path and writeCacheFileAsync writes it.
        return BaseAppUtil.getAppContext().filesDir.path + File.separator + "alipay_success_list.json"
    }

    /**
     * 异步保存支付结果缓存
     * @param cacheContent 缓存内容
     * @return 异步任务
     */
    private fun writeCacheFileAsync(cacheContent: String?) = workScope.launch {
        // Null content writes nothing but still logs the end message; an IOException is logged and
        // swallowed, so the coroutine completes normally.
        try {
            if (cacheContent != null) {
                var cachePath = cacheFilePath()
                FileUtils.writeByteArrayToFile(File(cachePath), cacheContent.toByteArray(StandardCharsets.UTF_8))
                SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), cachePath)
            }
            Logger.logInfo(TAG, "cacheFileInWorkThread end")
        } catch (e: IOException) {
            Logger.logError(TAG, "cacheFileInWorkThread error: " + e.message)
        }
    }

    /**
     * 将扫码结果记录到历史缓存
     *
     * @param url 扫码结果
     */
    fun cacheSuccessCode(url: String) {
        // Any Throwable is logged and ignored, so a malformed URL or a serialization error never
        // reaches the caller.
        try {
            val matcher = urlPattern.matcher(url.trim())
            // Only strings that the pattern fully matches are recorded; anything else returns
            // without touching the cache.
            if (!matcher.matches() || matcher.groupCount() != 5) {
                return
            }
            val scheme = matcher.group(1)
            val host = matcher.group(2)
            val port = matcher.group(3)
            val path = "/" + matcher.group(4)
            var fullUrl = "$scheme://$host$path"
            if (!TextUtils.isEmpty(port)) {
                fullUrl = "$scheme://$host:$port$path"
            }
            Logger.logDebug(TAG, "cacheSuccessCode: $fullUrl")
            val currentTime = Clock.systemUTC().millis()
            // When the list holds exactly 2000 entries, the oldest one at index 0 is dropped
            // before the new one is appended.
            if (historyCache.size == 2000) {
                if (historyCache.isNotEmpty()) {
                    historyCache.removeAt(0)
                }
            }
            historyCache.add(AliPayWhiteListItem(fullUrl, currentTime))
            // The whole list is serialized here on the calling thread; only the file write runs
            // asynchronously.
            writeCacheFileAsync(GsonUtils.toJson4(historyCache))
        } catch (e: Throwable) {
            Logger.logError(TAG, "cacheSuccessCode fail: ${e.message}")
        }
    }

    /**
     * 将历史缓存数据缓存到内存中
     */
    fun initFromHistory() {
        Logger.logInfo(TAG, "initFromHistory start")
        if (historyInitialized) {
            Logger.logInfo(TAG, "history cache has init")
            return
        }
        // The flag is set before loading, so later calls return early even if the file was missing
        // or empty.
        historyInitialized = true
        val history = loadHistoryCache()
        // A null cacheTime counts as 0 and is therefore always treated as expired.
        val validHistory = history.stream().filter { !isExpired(it.cacheTime ?: 0) }.collect(Collectors.toList())
        historyCache.addAll(validHistory)
        Logger.logInfo(TAG, "initFromHistory end")
    }

    /**
     * 判断一跳直达是否支持白名单
     *
     * @param url 支付码
     */
    fun isWhiteListed(url: String): Boolean {
        // The bundled list is reloaded on every call, before the empty-URL check.
        val piuWhiteList = loadLocalWhiteList()
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // Matching is by substring, so a code that appears anywhere in the URL qualifies. Bundled
        // entries are checked before history entries, and each kind reports a different type.
        for (item in piuWhiteList) {
            if (url.contains(item.code)) {
                Logger.logInfo(TAG, "find in LocalAlipayWhiteList")
                reportScanCodeType("alipay_whitelist")
                return true
            }
        }
        for (item in historyCache) {
            if (url.contains(item.code)) {
                Logger.logInfo(TAG, "find in HistoryAlipayWhiteList")
                reportScanCodeType("alipay_cache")
                return true
            }
        }
        // Fallback for strings that match neither list.
        return isValidCode(url)
    }

    /**
     * 判断缓存是否过期（有效期7天）
     */
    private fun isExpired(timestamp: Long) = Clock.systemUTC().millis() - timestamp > 604800000L

    /**
     * 加载本地/data支持一跳直达的白名单
     *
     * @return AliPayWhiteList 本地白名单
     */
    private fun loadLocalWhiteList(): AliPayWhiteList {
        val piuWhiteList = JsonValueFetcher.getJsonBean(
            BaseAppUtil.getAppContext(),
            "alipay_support_white_list.json", AliPayWhiteList::class.java
        )
        // A null result from the fetcher becomes an empty list.
        return piuWhiteList ?: AliPayWhiteList()
    }

    /**
     * 加载历史支付宝缓存
     *
     * @return AliPayWhiteList 历史支付宝缓存
     */
    private fun loadHistoryCache(): AliPayWhiteList {
        val file = File(cacheFilePath())
        // A missing file surfaces as an IOException and yields an empty list. Only IOException is
        // caught here, so other parse failures propagate to initFromHistory.
        try {
            val historyList = GsonUtils.fromJson3(
                FileUtils.readFileToString(file, StandardCharsets.UTF_8),
                AliPayWhiteList::class.java
            )
            if (historyList != null) {
                return historyList
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "initSuccessCache read cache file error: " + e.message)
        }
        return AliPayWhiteList()
    }
}
