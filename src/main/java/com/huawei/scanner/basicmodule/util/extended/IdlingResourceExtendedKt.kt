/*
 * Extension that returns the activity's hiVisionBooleanIdlingResource property as it stands,
 * including null.
 */
package com.huawei.scanner.basicmodule.util.extended

import com.huawei.scanner.basicmodule.idlingresources.BooleanIdlingResource
import com.huawei.scanner.basicmodule.idlingresources.IdlingResourceActivity

/**
 * 获取 hivision 资源
 *
 */
fun IdlingResourceActivity.getHiVisionIdlingResource(): BooleanIdlingResource? {
    return hiVisionBooleanIdlingResource
}
