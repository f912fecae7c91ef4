/*
 * Fetches the server result for a barcode through an injected client without ever throwing, since
 * any failure becomes a default result.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.mode

import com.huawei.base.log.Logger
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CodeResultBean
import com.huawei.scanner.qrcodemodule.codeshopping.httpconnect.CodeServerClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 通过后台请求服务器获取返回结果的对象类
 */
class CodeShoppingResultMode : KoinComponent {

    private val serverClient: CodeServerClient by inject()

    /**
     * 通过请求服务器获取数据
     *
     * @param barcode  商品码
     */
    suspend fun getServerRequest(barcode: String?): CodeResultBean {
        Logger.logInfo("CodeShoppingResultMode", "getServerRequest")
        kotlin.runCatching {
            // This return leaves the whole function from inside the inline lambda, so the fallback
            // below runs only when the call throws; a null response also becomes a default bean.
            return serverClient.provideChinaResult(barcode.orEmpty(), "shoppingByBarCode") ?: CodeResultBean()
        }.onFailure { Logger.logInfo("CodeShoppingResultMode", "network error") }
        return CodeResultBean()
    }

}
