/*
 * Pairs a level-2 classification result with the first-level CV result, which may be null.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.hwclassify.bean.HwClassifyResult

data class Level2ClassifyResult(val hwClassifyResult: HwClassifyResult, val cvClassifyResult: ClassifyResult?)
