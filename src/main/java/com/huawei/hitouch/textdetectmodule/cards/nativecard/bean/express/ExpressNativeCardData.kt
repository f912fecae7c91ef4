/*
 * Holds the data for an express-delivery card: the carrier, the tracking number and a nested,
 * serializable response with tracking details, extra links and app links. A card counts as valid
 * only when both the company and the number are non-blank. getDiffDays parses the sign time
 * through the companion's stringToDate and returns null when parsing fails.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 物流原生卡片数据
 */
class ExpressNativeCardData : BaseNativeCardData(), Serializable {
    var company: String = ""
    var number: String = ""
    var expressCode: String = ""
    var response: ResponseInfo = ResponseInfo()
    var collectFlag: Boolean = false
    var appName: String = ""
    var appPackage: String = ""

    /**
     * 签收时间距当前时间的天数（向上取整），如果返回为负数，表示签收时间已过
     */
    fun getDiffDays(): Int? {
        // Yields null when signTime does not match DATETIME_FORMAT, such as the empty default,
        // because stringToDate catches the ParseException.
        val day = stringToDate(response.signTime)
        return day?.let {
            val currentTime = Date()
            val timeDiff = it.time - currentTime.time
            // Ceiling rounds toward positive infinity. A sign time 1.5 days ahead gives 2, and one
            // 1.5 days past gives -1.
            val days = Math.ceil(timeDiff.toDouble() / MS_IN_A_DAY).toInt()
            days
        }
    }

    override fun isValid(): Boolean {
        // Only company and number are checked; response content does not affect validity.
        return !(company.isBlank() || number.isBlank())
    }

    override val cardType: String
        get() {
            return "express"
        }

    data class ResponseInfo(
        val status: Int = -1,
        val details: Array<DetailInfo> = arrayOf(), // 状态详情
        val msg: String = "",
        val state: Int = -1,
        val source: String = "",
        val sendTime: String = "", // 发货时间
        val signTime: String = "", // 签收时间
        val extras: ExtrasInfo = ExtrasInfo()
    ) : Serializable

    /**
     * details 里面是列表，元素的类型
     */
    data class DetailInfo(
        val time: String = "",
        val context: String = "",
        val state: String = "" // 快递状态
    ) : Serializable {
        /**
         * A detail entry needs both a time and a context text.
         */
        fun isValid(): Boolean = !(time.isBlank() || context.isBlank())
    }

    data class ExtrasInfo(
        val planTime: String = "", // 预计到达时间
        val viewLink: String = "", // 查看链接
        val logisticsLink: String = "", // 物流链接
        val productLinks: Array<String> = arrayOf(), // 产品链接
        val openLink: String = "", // 外部打开链接
        val scheduleDeliveryLink: String = "", // 预约配送链接
        val expressManMobile: String = "", // 快递员手机号
        val pkgName: String = "",
        val appBrandLink: String = "",
        val faLink: List<FaLinkInfo> = listOf() // FA外链集
    ) : Serializable

    data class FaLinkInfo(
        val packageName: String? = "", // FA包名
        val serviceName: String? = "", // 服务名
        val moduleName: String? = "", // 模块名
        val faParams: String? = "" // FA参数
    ) : Serializable

    companion object {
        private const val TAG = "ExpressNativeCardData"

        /**
         * A new formatter is built on each call, using the default locale and time zone, and parse
         * failures are logged rather than thrown.
         */
        fun stringToDate(dateString: String): Date? {
            var date: Date? = null
            val simpleDateFormat = SimpleDateFormat(DATETIME_FORMAT)
            try {
                date = simpleDateFormat.parse(dateString)
            } catch (e: ParseException) {
                Logger.e(TAG, "stringToDate parse error, original string=$dateString")
            }
            return date
        }

        /**
         * Returns fractional days without rounding; 43200000 ms gives 0.5.
         */
        fun parseMsToDays(ms: Long): Double {
            return ms.toDouble() / MS_IN_A_DAY
        }

        const val DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val MS_IN_A_DAY = 86400000 // 24 * 60 * 60 * 1000

    }
}
