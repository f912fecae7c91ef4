package com.huawei.scanner.paymodule.intent

import android.content.Intent
import android.net.Uri
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 根据配置文件构建跳转 intent
 */
object ScanUrlIntent {

    /**
     * 从 code_scan_url.json 配置中读取 key 对应的 url 构建 intent
     *
     * @return 以该 url 构建的 intent
     */
    fun buildUrlIntent(key: String): Intent {
        // The value stored under key in code_scan_url.json is parsed as a Uri, so the config entry
        // must be a complete URL.
        val buildUrl = Uri.parse(JsonValueFetcher.getJsonValue(
                BaseAppUtil.getAppContext(), "code_scan_url.json", key))
        val intent = Intent(Intent.ACTION_VIEW, buildUrl)
        // NEW_TASK lets this intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

}
