/*
 * Builds the parameter map for the commodity recognition request and posts it through postHwServer
 * from the base class, returning the parsed HwShoppingBean or null. The map holds device and OS
 * details, the fixed country code, the category, the Base64 photo, a UI style JSON, the
 * first-request flag, the client type and three recommendation flags. Child mode is read once per
 * call and forces all three flags to false. The class also supplies path and grsKey overrides to
 * the base class.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import android.util.Base64
import app.oaid.OaidHelper
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean
import com.huawei.scanner.uiconfig.UiConfigJsonBuilder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 商品清单数据请求
 */
internal class ShoppingServerClient : BaseShoppingServerClient(), KoinComponent {

    override val path: String
        get() = "/hivision/api/domesticv1/"

    override val grsKey: String
        get() = CloudServiceType.SHOPTEST.toString()

    /**
     * 发送http请求到服务端, 获取数据
     */
    suspend fun requestCommodityResult(imageByteArray: ByteArray, category: String, isFirstRequest: Boolean): HwShoppingBean? {
        Logger.logInfo(TAG, "performance provideChinaResult category = $category")
        // The 16 is only an initial capacity. The map grows as needed, since fillDeviceInfo adds
        // an unknown number of entries on top of the fixed keys below.
        val parameters = HashMap<String, String>(16)
        OsInfoUtil.fillDeviceInfo(parameters)
        parameters["emuiVer"] = OsInfoUtil.getEmuiVersion()
        parameters["hmosVer"] = OsInfoUtil.getHmOsVersion()
        parameters["osBrand"] = OsInfoUtil.getOsBrand()
        parameters["countryCode"] = "CN"
        parameters["category"] = category
        // NO_WRAP leaves out line breaks, so the whole image is sent as one continuous string
        // value.
        parameters["photo"] = Base64.encodeToString(
            imageByteArray, Base64.NO_WRAP)
        parameters["oaid"] = OaidHelper.getOaid()
        parameters["style"] = UiConfigJsonBuilder
          .buildUiConfigJson()
        parameters["isFirstRequest"] = isFirstRequest.toString()
        // The value is "hd" when ScreenUtil reports a tablet, and "phone" otherwise.
        parameters[CLIENT_TYPE] = if (ScreenUtil.isTablet()) "hd"
        else "phone"
        val isChildModeEnabled = ChildModeUtil
          .isChildModeEnabled(BaseAppUtil.getContext())
        // The checker is resolved lazily from Koin on its first read on the next line.
        val conditionChecker: ConditionChecker by inject()
        val isUserImprovementFlag = conditionChecker
          .isAvailable() && !isChildModeEnabled
        // For example, if the checker is available and child mode is off, this sends "true". If
        // child mode is on, it sends "false" whatever the checker says.
        parameters["userImprovementFlag"] = isUserImprovementFlag.toString()
        val isAdRecommendation = OsInfoUtil.getAdRecommendationStatus() &&
          !isChildModeEnabled
        parameters["commercialRecommend"] = isAdRecommendation.toString()
        val isPersonalityRecommendation = OsInfoUtil.getRecommendationStatus() &&
          !isChildModeEnabled
        parameters["personalizedRecommend"] = isPersonalityRecommendation.toString()
        // The result may be null, and callers must handle that.
        return postHwServer(parameters)
    }

    companion object {
        private const val TAG = "ChinaShoppingServerClient"

        private const val CLIENT_TYPE = "clientType"
    }
}
