/*
 * Declares the screen callbacks the presenter drives: loading on and off around the server
 * request, rendering the commodity list, and three distinct failure states.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.contract

import com.huawei.scanner.qrcodemodule.codeshopping.bean.CommodityItemBean

interface CodeShoppingView {
    /** 显示加载动画 */
    fun showLoading()

    /** 隐藏加载动画 */
    fun hideLoading()

    /** 京东App打开失败 */
    fun onJdAppOpenFailed()
    /** 显示识别失败 */
    fun showRecognizeFailed()

    /** 显示扫描错误 */
    fun showScanError()

    /**
     * 显示商品
     *
     * @param commodityList 要显示的商品列表
     */
    fun showCommodityList(commodityList: ArrayList<CommodityItemBean>)
}
