/*
 * Wraps the inner delete body so Gson nests it under skillDispatchDeleteUserInfo.
 */
package com.huawei.scanner.clouddataprocessor

import com.google.gson.annotations.SerializedName

data class DeleteDictTranslateRequestBean(
    @SerializedName("skillDispatchDeleteUserInfo") var innerDeleteRequestBody: InnerDeleteRequestBody? = null
)
