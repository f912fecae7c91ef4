/*
 * Holds the parameters of a feature config query, with category defaulting to
 * "supportAbilityQuery" and every other field to an empty string. The var fields can be filled in
 * after construction, while the val ones are fixed at creation. equals, hashCode and toString all
 * cover the same sixteen fields in one shared order, so equal bodies always hash alike.
 */
package com.huawei.scanner.featureconfig.model

/**
 * 功能点配置请求参数
 *
 * @property category 类别
 * @property deviceId 设备唯一标识
 * @property deviceUdid 设备Udid
 * @property deviceName 设备名称
 * @property emuiVer emui版本
 * @property pixel 屏幕尺寸
 * @property userId 用户ID
 * @property appVer 产品版本
 * @property time 当前时间
 * @property net 网络类型
 * @property language 系统语言
 * @property timeZone 时区
 * @property romVer ROM版本
 * @property ext 扩展字段
 * @property osType 手机操作系统
 * @property osVer 手机操作系统版本
 */
class FeatureConfigRequestBody(
    var appVer: String = "",
    val category: String = "supportAbilityQuery",
    var deviceName: String = "",
    var deviceUdid: String = "",
    val deviceId: String = "",
    var emuiVer: String = "",
    val ext: String = "",
    var language: String = "",
    var net: String = "",
    var osType: String = "",
    var osVer: String = "",
    val pixel: String = "",
    var romVer: String = "",
    var time: String = "",
    var timeZone: String = "",
    val userId: String = ""
) {
    /**
     * Two bodies are equal only when every field matches by string content, and the first field
     * that differs returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureConfigRequestBody) return false

        if (appVer != other.appVer) return false
        if (category != other.category) return false
        if (deviceName != other.deviceName) return false
        if (deviceUdid != other.deviceUdid) return false
        if (deviceId != other.deviceId) return false
        if (emuiVer != other.emuiVer) return false
        if (ext != other.ext) return false
        if (language != other.language) return false
        if (net != other.net) return false
        if (osType != other.osType) return false
        if (osVer != other.osVer) return false
        if (pixel != other.pixel) return false
        if (romVer != other.romVer) return false
        if (time != other.time) return false
        if (timeZone != other.timeZone) return false
        if (userId != other.userId) return false

        return true
    }

    /**
     * Folds each field into the running value as 31 * result + field hash, in the same order as
     * equals. With only category non-empty, the result is category's hash times 31 to the
     * fourteenth power, wrapping on Int overflow, because an empty string hashes to 0.
     */
    override fun hashCode(): Int {
        // Most fields are var, so changing one after the body is used as a hash key changes this
        // value, and the entry can no longer be found.
        var result = appVer.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + deviceUdid.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + emuiVer.hashCode()
        result = 31 * result + ext.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + net.hashCode()
        result = 31 * result + osType.hashCode()
        result = 31 * result + osVer.hashCode()
        result = 31 * result + pixel.hashCode()
        result = 31 * result + romVer.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + timeZone.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    /**
     * Prints every field by name, device and user identifiers included, in the same order as
     * equals.
     */
    override fun toString(): String {
        return "FeatureConfigRequestBody(" +
            "appVer=$appVer, " +
            "category=$category, " +
            "deviceName=$deviceName, " +
            "deviceUdid=$deviceUdid, " +
            "deviceId=$deviceId, " +
            "emuiVer=$emuiVer, " +
            "ext=$ext, " +
            "language=$language, " +
            "net=$net, " +
            "osType=$osType, " +
            "osVer=$osVer, " +
            "pixel=$pixel, " +
            "romVer=$romVer, " +
            "time=$time, " +
            "timeZone=$timeZone, " +
            "userId=$userId" +
            ")"
    }
}
