package com.huawei.scanner.qrcodemodule.codeshopping.httpconnect

import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.config.GrsUrlProvider
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CodeResultBean
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.HashMap

/**
 * The class is used to encapsulate the http request sent by the visual shopping, obtain the token, and send the request to the server
 *
 */
class CodeServerClient : KoinComponent {

    /**
     * Constant definition
     */
    companion object {
        private const val TAG = "CodeServerClient"
        /**
         * Fixed prefix for request address
         */
        private const val SERVER_PREFIX_URL = "https://"

        /**
         * Fixed postfix for request address
         */
        private const val SERVER_POSTFIX_URL = "/hivision/api/overseav1/"

        /**
         * Chinese constant definition
         */
        private const val CHINA_SERVER_POSTFIX_URL = "/hivision/api/domesticv1/"

        /**
         * Server json body object key definition
         */
        private const val BARCODE = "barCode"

        private const val CATEGORY = "category"

        private const val PHOTO = "photo"

        /**
         * Visual shopping Chinese request Fixed parameter value
         */
        private const val CHINA_DEFAULT_SHOPPING_COUNTRY_CODE = "CN"

        private const val SHOPPING_REQUEST_PARAMETER_CAPACITY = 16
    }

    /**
     * Record tuples for createRxApi function
     */
    private var lastTime: Long = 0
    /**
     * lastTime and lastUrl record when and for which url httpApi was built.
     * NetworkApi.needsRefresh uses them to decide whether to reuse httpApi.
     */
    private var lastUrl: String? = null
    private var httpApi: CodeServerApi? = null

    /**
     * The loading tool classes
     */
    private val codeHttpRequests: CodeHttpRequests by inject()

    /**
     * The server is sent and the information is collected
     *
     * @param jsonBody sends data to the server
     * @return Identification result http response class
     */
    private suspend fun postToHwServer(jsonBody: MutableMap<String, String>): CodeResultBean? {
        // The same switch picks both the GRS service key here and the domestic or overseas path
        // below, so the two stay paired.
        val serviceType: CloudServiceType = if (Switches.alwaysTrue()) {
            CloudServiceType.SHOPTEST
        } else {
            CloudServiceType.HIVISION
        }

        val hiVisionBaseUrl = GrsUrlProvider.getInstance().getHivisionGrsUrl(serviceType.toString())
        val url = StringBuilder(SERVER_PREFIX_URL).apply {
            append(hiVisionBaseUrl)
            if (Switches.alwaysTrue()) {
                append(CHINA_SERVER_POSTFIX_URL)
            } else {
                append(SERVER_POSTFIX_URL)
            }
        }.toString()

        // Whether re-fetch logic apis
        if (NetworkApi.needsRefresh(lastTime, lastUrl, url)) {
            Logger.logInfo(TAG, "performance createRxApi")
            // When no refresh is needed, the service built on an earlier call is reused. The time
            // and url are updated only together with it.
            httpApi = NetworkApi.createService(CodeServerApi::class.java, url)
            lastTime = System.currentTimeMillis()
            lastUrl = url
        }

        Logger.logInfo(TAG, "performance postHwServer")
        // A null httpApi makes this return null.
        return codeHttpRequests.postShoppingRequest(jsonBody, httpApi)
    }

    /**
     * Request card information from the server
     *
     * @param barCode barcode content
     * @param category barcode category
     * @return Identification result http response class
     */
    suspend fun provideChinaResult(barCode: String, category : String): CodeResultBean? {
        Logger.logInfo(TAG, "performance provideChinaResult category = ${category}")
        // The map is presized for the device info plus the four request keys added below.
        val httpRequestParamMap = HashMap<String, String>(SHOPPING_REQUEST_PARAMETER_CAPACITY)
        // Device info is filled first, so the keys set after it win on any name clash.
        OsInfoUtil.fillDeviceInfo(httpRequestParamMap)
        // The country is fixed to CN, whatever fillDeviceInfo wrote.
        httpRequestParamMap["countryCode"] = CHINA_DEFAULT_SHOPPING_COUNTRY_CODE
        httpRequestParamMap[CATEGORY] = category
        httpRequestParamMap[BARCODE] = barCode
        // The photo key is sent but left empty. Only the barcode and category carry the query.
        httpRequestParamMap[PHOTO] = ""
        Logger.logInfo(TAG, "performance provideChinaResult postToHwServer")
        return postToHwServer(httpRequestParamMap)
    }
}
