/*
 * Int result codes: success is 0, request errors run 101 to 110, network unavailable is 520.
 */
package com.huawei.hitouch.hitouchcommon.common.constants

object DigestConstant {
    const val NETWORK_UNAVAILABLE = 520
    const val REQUEST_ERROR = 101
    const val REQUEST_EXIST = 102
    const val REQUEST_LIMIT_EXCEED = 103
    const val REQUEST_PERMISSION = 110
    const val REQUEST_SUCCESS = 0
}
