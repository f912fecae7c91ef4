/*
 * Fixes the classifier contract: a selected image in, a ClassifyResult or null out.
 */
package com.huawei.hitouch.objectsheetcontent.model.level1classify

import com.huawei.hitouch.objectsheetcontent.model.ObjectClassifier
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.classify2.ClassifyResult

interface Level1ObjectClassifier : ObjectClassifier<ImageSelectData, ClassifyResult>
