/*
 * Turns an app-market link into a Uri and builds a view Intent that opens it in the
 * com.huawei.appmarket package. Callers pass the url to downloadApp, then hand the returned Uri to
 * getLoadAppIntent.
 */
package com.huawei.hitouch.hitouchcommon.common.loadappcapacity.apploadinstrument

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.loadappcapacity.vmall.VmallManager
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil

open class VmallAppLoadInstrument {

    protected fun getAppLoadPackage(): String {
        return "com.huawei.appmarket"
    }

    private fun assemblyUrl(url: String?): String? {
        return VmallManager.assemblyAppLoadUrl(url)
    }

    /**
     * Returns null for an empty url or when VmallManager produces an empty url, so callers must
     * check for null before building the intent.
     */
    fun downloadApp(context: Context?, url: String?): Uri? {
        if (StringUtil.isEmptyString(url)) {
            return null
        }
        val downloadAppUrl = assemblyUrl(url)
        if (!StringUtil.isEmptyString(downloadAppUrl)) {
            return Uri.parse(downloadAppUrl)
        }
        return null
    }

    fun getLoadAppIntent(uri: Uri?): Intent? {
        if (Logger.checkNull(TAG, uri)) {
            return null
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Setting the package means only components in the app market can resolve this intent.
        intent.setPackage(getAppLoadPackage())
        // Assigning flags replaces any earlier flags, so CLEAR_TOP is added afterwards. NEW_TASK
        // allows the intent to be started from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    companion object {
        private const val TAG = "BaseAppLoadInstrument"
    }
}
