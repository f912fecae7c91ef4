package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail

/**
 * Detection cloud request result.
 *
 * @param ocrResult OCR results.
 * @param nlpCommonResult NLP results.
 * @param clothingDetectResult clothing detection.
 * @param roiDetectResult ROI detection.
 * @param labelDetectResult content detection.
 * @param imageSearchResults image search result.
 */
data class PageDetectionCloudRequestResult  (
    @SerializedName("ocrResult")
    val ocrResult: OcrResult?,
    @SerializedName("nlpResult")
    var nlpCommonResult: NlpDetail?,
    @SerializedName("clothingDetectResult")
    var clothingDetectResult: ClothingDetectResult?,
    @SerializedName("roiDetectResult")
    var roiDetectResult: RoiDetectResult?,
    @SerializedName("labelDetectResult")
    var labelDetectResult: LabelDetectResult?,
    @SerializedName("imageSearchResult")
    var imageSearchResults: ImageSearchResult?
)
