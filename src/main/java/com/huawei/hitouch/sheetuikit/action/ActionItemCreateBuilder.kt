/*
 * ARouter provider that builds an action item holder for an activity and a maximum width, and is
 * set up with source and whitelist package names and a show-able state.
 */
package com.huawei.hitouch.sheetuikit.action

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface ActionItemCreateBuilder : IProvider {
    fun create(activity: Activity, maxWidth: Float): ActionItemHolder

    fun setSourcePackageName(packageName: String)

    fun setSourcePackageNameActivity(activity: String)

    fun setWhiteListPackageName(packageNames: List<String>)

    fun updateShowAbleState(state: Int)
}
