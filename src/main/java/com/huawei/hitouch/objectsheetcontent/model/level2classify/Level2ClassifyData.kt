/*
 * Input to a level-2 classifier: the image selection and the optional first-level CV result.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.classify2.ClassifyResult

data class Level2ClassifyData(var imageSelectData: ImageSelectData, var cvClassifyResult: ClassifyResult?)
