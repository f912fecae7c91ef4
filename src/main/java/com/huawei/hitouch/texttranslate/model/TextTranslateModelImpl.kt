/*
 * Picks the no-content tip string by host package on each call: the com.huawei.scanner package
 * gets the hivision text, and any other package gets the hitouch text.
 */
package com.huawei.hitouch.texttranslate.model

import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.texttranslate.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class TextTranslateModelImpl : TextTranslateModel {
    override fun getNoContentTipId(): Int {
        val context = BaseAppUtil.getAppContext()
        return if (isAppPackage(context, "com.huawei.scanner")) {
            R.string.hivision_translate_nocontent_tip
        } else {
            R.string.hitouch_translate_no_result_tip
        }
    }
}
