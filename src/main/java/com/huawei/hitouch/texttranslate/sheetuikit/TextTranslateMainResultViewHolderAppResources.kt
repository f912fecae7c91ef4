/*
 * Returns the application context's Resources each time it is invoked, for use wherever a
 * Resources provider is expected.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.content.res.Resources
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

internal object TextTranslateMainResultViewHolderAppResources : () -> Resources {

    override operator fun invoke(): Resources = BaseAppUtil.getAppContext().resources
}
