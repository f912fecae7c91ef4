/*
 * HiAiOcrResult variant that also carries a plainText string, empty by default.
 */
package com.huawei.hitouch.ocrmodule.base.result

class PlainTextHiAiOcrResult(
        jsonContent: String
) : HiAiOcrResult(jsonContent) {
    var plainText = ""
}
