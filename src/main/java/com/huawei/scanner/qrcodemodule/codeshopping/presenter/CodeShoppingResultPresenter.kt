/*
 * Drives the barcode-shopping screen: a coroutine checks connectivity, shows loading, fetches the
 * result on the IO dispatcher, then validates it and either renders commodity items or sends a
 * failure to an error view. Validation reports every failure by throwing CodeParseException, and
 * the message alone picks which error is shown. Tapping an item opens its deep link in the mall
 * app when possible, otherwise its web URL. Collaborators come from Koin, while the view and the
 * scope come from the constructor.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.presenter

import android.app.Activity
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.qrcodemodule.callback.StateCallback
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CodeResultBean
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CommodityItemBean
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingPresenter
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingView
import com.huawei.scanner.qrcodemodule.codeshopping.mode.CodeShoppingResultMode
import com.huawei.scanner.qrcodemodule.result.CodeParseException
import com.huawei.scanner.qrcodemodule.result.JumpAssistant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 扫码购物页面的 Presenter
 * 其后台结果数据的获取和处理也在这里进行
 */
class CodeShoppingResultPresenter(private val view: CodeShoppingView, private val coroutineScope: CoroutineScope) :
    CodeShoppingPresenter,
    KoinComponent {

    // 处理打开APP的相关内容
    private val linkOpener: JumpAssistant by inject()

    // 处理获取对应某个码的结果
    private val mode: CodeShoppingResultMode by inject()

    // 发送错误打点信息
    private val errorReporter: AbilityReporter by inject()

    /**
     * Runs before showLoading, so an offline device gets the scan-error view without a loading
     * animation ever appearing, because this message is not the recognize-failed one.
     */
    private fun checkNetwork() {
        if (!NetworkUtil2.isNetworkConnected()) {
            Logger.logInfo(
                "CodeShoppingResultPresenter",
                "network is not connected"
            )
            throw CodeParseException("network connected failed")
        }
    }

    /**
     * Logs a masked copy but returns the barcode unchanged, and null becomes an empty string. For
     * example, "6901234567892" (length 13) has middle substring(2, 11) = "012345678" and is logged
     * as "69******92". Codes shorter than 5 are not logged.
     */
    private fun maskBarcode(barcode: String?): String {
        if (barcode == null) {
            Logger.logInfo("CodeShoppingResultPresenter", "barcode is null")
            return ""
        }
        val length = barcode.length
        // 商品码长度不小于 5 时，在日志中隐去其中间位
        if (length >= 5) {
            val stars = "******"
            val middleContent = barcode.substring(2, length - 2)
            Logger.logInfo(
                "CodeShoppingResultPresenter", "barcode: " +
                        barcode.replace(middleContent, stars)
            )
        }
        return barcode
    }

    private fun openJingDongApp(activity: Activity, deepLinkUrl: String) {
        // Only a failed launch reaches the view, and success needs no further action.
        linkOpener.openApp(activity, deepLinkUrl, object : StateCallback {
            override fun onStateChanged(isSuccess: Boolean) {
                if (!isSuccess) {
                    view.onJdAppOpenFailed()
                }
            }

        })
    }

    private fun handleError(e: CodeParseException) {
        // Matches on the exact message text, so any other message, such as the offline one, falls
        // through to the generic scan error.
        when (e.message) {
            "recognize failed" -> view.showRecognizeFailed()
            else -> view.showScanError()
        }
    }

    private fun handleResult(codeResultBean: CodeResultBean?) {
        if (codeResultBean?.result == null) {
            Logger.logInfo("CodeShoppingResultPresenter", "codeResultBean is null")
            throw CodeParseException("recognize failed")
        }

        Logger.logInfo("CodeShoppingResultPresenter", "performance code scan accept")
        val shoppingInfo = codeResultBean.result.shoppingInfo.orEmpty()
        val providersInfo = codeResultBean.result.providersInfo.orEmpty()
        // Both lists must be non-empty even though only the shopping entries are displayed. This
        // check runs before the code check, so an error code that arrives with empty lists is
        // never sent to the error reporter.
        if (shoppingInfo.isEmpty() || providersInfo.isEmpty()) {
            Logger.logInfo("CodeShoppingResultPresenter", "codeResultBean length is null")
            throw CodeParseException("recognize failed")
        }

        // Only this exact code counts as success, and the list is rendered before the view event
        // is reported.
        if (codeResultBean.code == "0000000000") {
            displayCommodities(codeResultBean)
            BasicReporter.reportEvent(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.JINGDONG_RESULT_VIEW.code
            )
        } else {
            errorReporter.reportError("qr_code_shopping", codeResultBean.code)
            Logger.logInfo("CodeShoppingResultPresenter", "code result is error")
            throw CodeParseException("recognize failed")
        }
    }

    private fun convertToCommodities(data: CodeResultBean): ArrayList<CommodityItemBean> {
        val commodityList = ArrayList<CommodityItemBean>()
        // The non-null assertions rely on handleResult having already rejected a null result.
        // Entries map one-to-one in server order, so list indices match those later passed to
        // openCommodityPage.
        Logger.logInfo("CodeShoppingResultPresenter", "HwCloudCommodityLength=${data.result!!.shoppingInfo.orEmpty().size}")
        for (shoppingInfo in data.result!!.shoppingInfo.orEmpty()) {
            val commodity = CommodityItemBean(
                shoppingInfo.name, shoppingInfo.mainImage,
                shoppingInfo.minPrice, shoppingInfo.url, shoppingInfo.deepLinkUrl, shoppingInfo.quickAppUrl,
                shoppingInfo.storeName, shoppingInfo.goodRate, shoppingInfo.selfSupport,
                shoppingInfo.goodCount, shoppingInfo.priceUnit
            )
            commodityList.add(commodity)
        }
        return commodityList
    }

    private fun displayCommodities(data: CodeResultBean) {
        val comList = convertToCommodities(data)
        view.showCommodityList(comList)
    }

    override fun openCommodityPage(context: Activity, commodityList: ArrayList<CommodityItemBean>, index: Int) {
        // An index at or past the end is ignored without any feedback.
        if (commodityList.size <= index) return

        val linkAddress: String? = commodityList[index].url
        val deepLinkAddress: String? = commodityList[index].deepLinkUrl
        // Use the deep link only if it is non-empty and the mall app is installed. Otherwise open
        // the web URL, if there is one.
        if (!TextUtils.isEmpty(deepLinkAddress) && PackageManagerUtil.isAppAvailable(context, "com.jingdong.app.mall")) {
            openJingDongApp(context, deepLinkAddress!!)
        } else if (linkAddress != null) {
            linkOpener.openUrl(context, linkAddress)
        }
    }

    override fun showCommodityInfo(barcode: String?): Job {
        coroutineScope.run {
            // The launched Job is returned so the caller can cancel it on leaving, which stops the
            // remaining result handling.
            return launch(Dispatchers.Main) {
                try {
                    checkNetwork()
                    view.showLoading()
                    // 从后台获取商品码对应的商品信息
                    val codeResultBean = withContext(Dispatchers.IO) {
                        // Only the network call runs on the IO dispatcher, and every view call
                        // stays on Main. getServerRequest converts failures into a default result,
                        // so hideLoading is reached after a completed request.
                        mode.getServerRequest(maskBarcode(barcode))
                    }
                    // 隐藏加载动画
                    view.hideLoading()
                    // 对返回的结果进行处理
                    handleResult(codeResultBean)
                    Logger.logInfo("CodeShoppingResultPresenter", "showCommodityInfo")
                } catch (e: CodeParseException) {
                    // Only CodeParseException is handled here. When handleResult throws, loading
                    // has already been hidden.
                    handleError(e)
                }
            }
        }
    }
}
