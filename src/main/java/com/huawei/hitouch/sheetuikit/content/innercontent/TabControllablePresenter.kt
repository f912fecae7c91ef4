package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator

/**
 * An interface provided to presenter which needs to control the tab
 *
 * 可以允许presenter取得TabChangeOperator
 */
interface TabControllablePresenter {

    /**
     * Set tabChangeOperator.
     *
     * @param tabChangeOperator TabChangeOperator
     */
    fun setTabChangeOperator(tabChangeOperator: TabChangeOperator)
}
