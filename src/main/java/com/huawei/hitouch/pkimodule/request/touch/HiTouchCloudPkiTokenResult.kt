/*
 * The response body of the token endpoint; resCode comes from CommonCloudResult, and every field
 * may be null.
 */
package com.huawei.hitouch.pkimodule.request.touch

import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class HiTouchCloudPkiTokenResult(
  val msg: String?,
  val token: String?,
  val expirationSecond: Long?
) : CommonCloudResult()
