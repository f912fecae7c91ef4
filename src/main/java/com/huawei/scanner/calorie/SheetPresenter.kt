/*
 * Presenter contract for a sheet card: load its content, retry a failed request, dismiss the
 * sheet.
 */
package com.huawei.scanner.calorie

import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract

/**
 * 卡片业务接口
 *
 */
interface SheetPresenter : InnerSheetContentContract.Presenter {
    fun loadContent()

    fun retryRequest()

    fun dismissSheet()
}
