/*
 * Pairs the declaration page's display callbacks with a presenter whose single initView call
 * populates them. DeclarationActivity implements View and gets its Presenter through Koin.
 */
package com.huawei.hivisionsupport.declaration

import android.text.SpannableStringBuilder

interface DeclarationContract {
    interface View {
        fun setContent(content: SpannableStringBuilder)
        fun setHwToolbar()
        fun setShowMoreClick()
        fun showDeclarationIcon(resID: Int)
        fun showDeclarationTitle(title: String)
        fun showDateInfo(date: String)
        fun showMore()
        fun hideMore()
    }

    interface Presenter {
        fun initView()
    }
}
