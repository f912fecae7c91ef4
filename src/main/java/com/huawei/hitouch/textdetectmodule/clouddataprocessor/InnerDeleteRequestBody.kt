/*
 * Gson-mapped udid, uuid and switch fields, each null by default.
 */
package com.huawei.hitouch.textdetectmodule.clouddataprocessor

data class InnerDeleteRequestBody(var udid: String? = null,
                                  var uuid: String? = null,
                                  var switch: String? = null)
