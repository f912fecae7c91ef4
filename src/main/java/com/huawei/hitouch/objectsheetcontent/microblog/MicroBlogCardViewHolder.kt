/*
 * Declares what each card offers its callers: an optional view, a type string used in show
 * reports, data binding, and pause, resume and visibility hooks.
 */
package com.huawei.hitouch.objectsheetcontent.microblog

import android.view.View

import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData

/**
 * Micro blog card view holder interface
 */
interface MicroBlogCardViewHolder {

    fun getView(): View?

    fun getCardType(): String

    fun bindData(data: MicroBlogBaseData)

    fun onPause()

    fun onResume()

    fun checkCardVisible()
}
