package com.huawei.base.log

/**
 * Makes a throwable message fit for the log: URLs lose their query and fragment, and digit runs
 * of six or more (ids, phone numbers) are masked. A null message gives "".
 */
object ThrowableMessageUtil {
    private val URL_QUERY = Regex("(https?://[^\\s?#]*)[?#]\\S*")
    private val LONG_DIGITS = Regex("\\d{6,}")

    @JvmStatic
    fun sanitize(message: String?): String {
        if (message == null) {
            return ""
        }
        return message.replace(URL_QUERY, "$1").replace(LONG_DIGITS, "******")
    }

    /**
     * Another name of [sanitize].
     */
    @JvmStatic
    fun formatMessage(message: String?): String {
        return sanitize(message)
    }

    /**
     * Another name of [sanitize].
     */
    @JvmStatic
    fun filterMessage(message: String?): String {
        return sanitize(message)
    }
}
