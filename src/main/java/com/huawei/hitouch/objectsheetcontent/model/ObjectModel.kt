/*
 * Picks the string resource for the object no-content tip. The hivision tip is used when
 * isAppPackage matches the app context to the scanner package; otherwise the hitouch tip is used.
 */
package com.huawei.hitouch.objectsheetcontent.model

import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class ObjectModel {
    companion object {
        private val needWikiServiceList: List<String> = listOf("automobile", "jianyue", "plant", "meituan")
    }

    fun isCurrentNeedExtraWikiService(serviceId: String): Boolean {
        return false
    }

    fun getNoContentTipId(): Int {
        return if (isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")) R.string.hivision_object_no_content_tip else R.string.hitouch_object_no_content_tip
    }
}
