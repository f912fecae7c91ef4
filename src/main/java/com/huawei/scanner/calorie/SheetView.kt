/*
 * View contract the sheet presenter drives: it hosts a supplied content view and switches between
 * loading, network-error and fast-app-timeout states.
 */
package com.huawei.scanner.calorie

import android.view.View
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract

/**
 * 卡片View接口
 *
 */
interface SheetView : InnerSheetContentContract.View {
    fun attachContentView(sheetView: View)

    fun hideLoading()

    fun showLoading()

    fun showNetworkError()

    fun showFastAppTimeout()
}
