package com.huawei.scanner.hivisioncommon.mainui.contract

import androidx.fragment.app.Fragment

interface BottomBarView {

    fun attachView(view: MainContentView)

    fun setBottomBarHeight(height: Int)

    /**
     * Both tag parameters default to null, so callers may omit them.
     */
    fun disShowBottomBarFragment(tag: String? = null)

    fun setBottomBarFragment(modeFragment: Fragment?, tag: String? = null)

    fun setProgressViewVisible(visible: Boolean)

    fun hideBottomBar()

    fun showResultView(fragment: Fragment?)

    fun clearBottomBar()
}
