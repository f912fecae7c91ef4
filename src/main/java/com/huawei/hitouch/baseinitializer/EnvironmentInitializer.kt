/*
 * Initializes BaseAppUtil with the context and reports readiness by whether HiTouchEnvironmentUtil
 * returns a non-null app context.
 */
package com.huawei.hitouch.baseinitializer

import android.content.Context
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class EnvironmentInitializer : Initializer {
    override fun initialize(context: Context) {
        BaseAppUtil.initialize(context)
    }

    override fun isInitialized(): Boolean {
        return HiTouchEnvironmentUtil.getAppContext() != null
    }
}
