/*
 * Accepts a callback that is handed updated SharedData values.
 */
package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.scanner.basicmodule.bean.SharedData

interface SharedDataProvider {

    fun setUpdateSharedDataCallback(callback: (sharedData: SharedData) -> Unit)
}
