/*
 * Holds the device ids and the switch value for the inner delete request.
 */
package com.huawei.scanner.clouddataprocessor

data class InnerDeleteRequestBody(
    var udid: String? = null,
    var uuid: String? = null,
    var switch: String? = null
)
