/*
 * Declares a receiver that handles a SharedData value passed in.
 */
package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.scanner.basicmodule.bean.SharedData

interface SharedDataUser {

    fun handleSharedData(sharedData: SharedData)
}
