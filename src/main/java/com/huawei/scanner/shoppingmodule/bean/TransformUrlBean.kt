/*
 * Response of the URL-transform request, wrapping an optional Result as a BasicResult.
 */
package com.huawei.scanner.shoppingmodule.bean

import com.huawei.scanner.result.BasicResult

data class TransformUrlBean(val result: Result?) : BasicResult()
