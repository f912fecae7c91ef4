package com.huawei.scanner.qrcodemodule.codeshopping.contract

import android.app.Activity
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CommodityItemBean
import kotlinx.coroutines.Job

/**
 * Calls made through this contract only update the view or open a page. Results reach the screen
 * through CodeShoppingView, not through return values.
 */
interface CodeShoppingPresenter {
    /**
     * 显示商品码对应的商品信息
     *
     * @param barcode 商品码
     * @return Job，在离开时可以使用 job.cancel() 取消掉处理结果的动作
     */
    fun showCommodityInfo(barcode: String?): Job

    /**
     * 打开列表中的某个商品页面
     *
     * @param context Activity
     * @param commodityList List<[CommodityItemBean]> 商品列表
     * @param index 要打开的商品序号
     */
    fun openCommodityPage(context: Activity, commodityList: ArrayList<CommodityItemBean>, index: Int)
}
