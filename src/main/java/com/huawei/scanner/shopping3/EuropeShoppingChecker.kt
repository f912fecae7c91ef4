/*
 * Shows a short toast when the shopping mode is asked for in the EU area. ensureModeSupported only
 * shows the toast and returns nothing, so the mode itself is not blocked here.
 */
package com.huawei.scanner.shopping3

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.huawei.hitouch.hitouchcommon.common.util.BuildUtil
import com.huawei.hitouch.privacycommon.PrivacyChecker
import com.huawei.scanner.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 是否可以进入欧洲商城模式。
 */
object EuropeShoppingChecker : KoinComponent {

    private fun isModeAvailable(name: String?): Boolean {
        // China builds pass, and so does any mode name other than "shopping", including null,
        // without consulting the privacy checker.
        if (BuildUtil.isChinaBuild() || !TextUtils.equals(name, "shopping")) {
            return true
        }
        // The checker is fetched from Koin on each call, and the mode is refused when it reports
        // the EU area.
        return !getPrivacyChecker(lazy { get<PrivacyChecker>() }).isEuAreaBySp()
    }

    private fun showUnsupportedToast(currentActivity: Activity?) {
        currentActivity?.let {
            Toast.makeText(it, R.string.not_support_europe_shopping, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun ensureModeSupported(currentActivity: Activity?, modeName: String) {
        if (!isModeAvailable(modeName)) {
            showUnsupportedToast(currentActivity)
        }
    }

    private fun getPrivacyChecker(checker: Lazy<PrivacyChecker>): PrivacyChecker = checker.value
}
