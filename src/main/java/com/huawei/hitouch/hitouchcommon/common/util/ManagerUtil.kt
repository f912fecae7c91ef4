package com.huawei.hitouch.hitouchcommon.common.util

/**
 * ManagerUtil: builds the query parameters of the schema urls of the capacity managers
 */
object ManagerUtil {
    /**
     * The value is appended as given (no url encoding): "&key=value" with joinChar "&", or
     * "key=value" with an empty joinChar for the first parameter after "?".
     */
    @JvmStatic
    fun appendParam(joinChar: String?, paramKey: String?, paramValue: String?): String {
        return joinChar.orEmpty() + paramKey.orEmpty() + "=" + paramValue.orEmpty()
    }
}
