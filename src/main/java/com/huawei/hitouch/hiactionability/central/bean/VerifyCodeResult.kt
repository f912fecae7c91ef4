package com.huawei.hitouch.hiactionability.central.bean

/**
 * Cloud answer of the phone-binding api; callers only check that one arrived.
 */
class VerifyCodeResult {
    var ret: String? = null
}
