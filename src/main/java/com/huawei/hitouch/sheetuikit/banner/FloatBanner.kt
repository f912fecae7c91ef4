package com.huawei.hitouch.sheetuikit.banner

import androidx.fragment.app.Fragment

/**
 * 浮层
 *
 */
interface FloatBanner {
    /**
     * 获取设置的payload的Fragment
     *
     * @return  Fragment
     */
    val fragment: Fragment

    /**
     * 设置父窗口的宽
     *
     * @param parentWidth 父窗口的宽
     */
    fun setParentWidth(parentWidth: Int)

    /**
     * 设置Title的高度
     *
     * @param titleHeight Title的高度
     */
    fun setTitleHeight(titleHeight: Int)
}
