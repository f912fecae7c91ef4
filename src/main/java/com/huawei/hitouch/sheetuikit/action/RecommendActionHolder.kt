/*
 * Action holder that can also be told the selected tab position.
 */
package com.huawei.hitouch.sheetuikit.action

interface RecommendActionHolder : ActionItemHolder {
    fun setSelectedTab(position: Int)
}
