/*
 * Fixes the generic ObjectClassifier to take Level2ClassifyData and yield HwClassifyResult.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.hitouch.objectsheetcontent.model.ObjectClassifier
import com.huawei.scanner.hwclassify.bean.HwClassifyResult

interface Level2ObjectClassifier : ObjectClassifier<Level2ClassifyData, HwClassifyResult>
