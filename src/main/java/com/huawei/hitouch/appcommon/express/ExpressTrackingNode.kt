/*
 * Holds one tracking entry: an optional timestamp and an optional message.
 */
package com.huawei.hitouch.appcommon.express

import java.util.Date

data class ExpressTrackingNode(val time: Date? = null, val message: String? = null)
