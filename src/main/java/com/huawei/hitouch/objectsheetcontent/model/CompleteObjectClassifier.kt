package com.huawei.hitouch.objectsheetcontent.model

import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData

/**
 * 混合分类器接口
 */
interface CompleteObjectClassifier :
        ObjectClassifier<ImageSelectData, Level2ClassifyResult>
