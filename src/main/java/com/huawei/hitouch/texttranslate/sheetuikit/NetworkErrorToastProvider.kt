/*
 * Stateless Koin parameter source that passes the application context, fetched afresh on each
 * invocation, to the resolved definition.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

internal object NetworkErrorToastProvider : ParametersDefinition {

    override operator fun invoke() =
        parametersOf(BaseAppUtil.getAppContext())
}
