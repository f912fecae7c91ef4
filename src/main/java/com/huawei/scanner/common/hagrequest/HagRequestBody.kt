/*
 * Is serialized with Gson into the JSON body of the page query, and HagRequest leaves pageId at
 * its empty default.
 */
package com.huawei.scanner.common.hagrequest

data class HagRequestBody(
    var pageId: String = "",
    var pageType: String = "",
    var recommendFlag: Boolean = false,
    var recommendAdFlag: Boolean = false,
    var terminalInfo: TerminalInfo = TerminalInfo(),
    var adRequestJsonStr: String = ""
)
