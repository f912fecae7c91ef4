/*
 * Wraps an optional CommonResultBean as a BasicResult; result stays null unless one is passed.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.bean

import com.huawei.scanner.basicmodule.bean.result.CommonResultBean
import com.huawei.scanner.result.BasicResult

data class CodeResultBean(val result : CommonResultBean? = null) : BasicResult() {
}
