package com.huawei.base.ui.widget.segmentcardview.footer

import com.huawei.base.ui.widget.customaction.BaseCustomAction

/**
 * CardFooter宿主
 *
 */
interface CardFooterHost {
    // 获取当前宿主的功能按钮列表
    fun getFooterActionList(): List<BaseCustomAction>

    // 设置全选监听函数
    fun setOnSelectAllListener(listener: () -> Unit)

    // 设置取消全选监听函数
    fun setOnUnselectAllListener(listener: () -> Unit)

    // 设置关闭监听函数
    fun setOnCloseListener(listener: () -> Unit)

    // 设置操作监听函数
    fun setOnOperateListener(listener: () -> Unit)

    // 设置取消监听函数
    fun setOnDismissListener(listener: () -> Unit)
}
