/*
 * Wraps an InnerDeleteRequestBody, which Gson writes under skillDispatchDeleteUserInfo.
 */
package com.huawei.hitouch.textdetectmodule.clouddataprocessor

import com.google.gson.annotations.SerializedName

data class DeleteDictTranslateRequestBean(@SerializedName("skillDispatchDeleteUserInfo")
                                          var innerDeleteRequestBody: InnerDeleteRequestBody? = null)
