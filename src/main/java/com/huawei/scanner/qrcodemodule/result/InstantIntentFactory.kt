/*
 * Builds the intents used to open a scanned instant-app result: an explicit FA component intent, a
 * quick-app view intent and a browser fallback. The methods are independent and hold no state. The
 * two nullable ones return null instead of an intent when their input or prerequisite is missing.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil

class InstantIntentFactory {
    fun getFaIntent(packageName: String, serviceName: String, faParams: String): Intent {
        Logger.i("InstantIntentProcessor", "getFaIntent")
        val intent = Intent()
        intent.component = ComponentName(packageName, serviceName)
        // fa即时应用按需安装字段
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
        // fa即时应用参数字段
        intent.putExtra("faParams", faParams)
        // 表示拉起的是FA服务
        intent.putExtra("flag_is_fa", true)
        return intent
    }

    // 构造采用原生fastApp的拉起链接
    fun getQuickAppIntent(extendedInfo: String?): Intent? {
        Logger.i("InstantIntentProcessor", "getQuickAppUrlIntent")
        // Returns null when there is no link or the quick-app package is unavailable. The intent
        // carries only the parsed URI, with no package or flags.
        if (TextUtils.isEmpty(extendedInfo) ||
            !PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.huawei.fastapp"))
            return null
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(extendedInfo)
        return intent
    }

    // 构造网页拉起方式
    fun getWebsiteIntent(scanValue: String?): Intent? {
        Logger.i("InstantIntentProcessor", "getWebsiteIntent")
        var xurl: Uri
        if (!TextUtils.isEmpty(scanValue)) {
            xurl = Uri.parse(scanValue)
            if (TextUtils.isEmpty(xurl.scheme)) {
                xurl = Uri.parse("http://$scanValue")
            }
            val intent = Intent(Intent.ACTION_VIEW, xurl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
        return null
    }
}
