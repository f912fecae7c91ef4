package com.huawei.hitouch.casedeviceprojection.beans

import com.google.gson.annotations.SerializedName

/**
 * Command asking a device to open a deep link: the device fields, the DIS versions of both sides
 * in cloudData, and the uri with its target app in cmdData.
 */
data class ExecuteDeepLinkCommandDataBean(
    var xhuid: String? = null,
    var xat: String? = null,
    var distanceType: String? = null,
    var udid: String? = null,
    var devId: String? = null,
    var sid: String? = null,
    var deviceName: String? = null,
    var cloudData: CloudDataBean? = null,
    var cmdData: CmdDataBean? = null
) {
    /**
     * "extends" is a Java keyword, so the property is extendsX under the JSON key "extends".
     */
    data class CloudDataBean(
        var disVersions: DisVersionsBean? = null,
        @SerializedName("extends") var extendsX: ExtendsBean? = null
    ) {
        data class DisVersionsBean(var oriVersion: String? = null, var destVersion: String? = null)

        /**
         * Sent as an empty object.
         */
        class ExtendsBean
    }

    data class CmdDataBean(var uri: String? = null, var targetApp: String? = null)
}
