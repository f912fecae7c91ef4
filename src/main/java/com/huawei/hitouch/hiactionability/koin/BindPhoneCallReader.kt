/*
 * Specializes the Retrofit call reader to BindPhoneResult responses.
 */
package com.huawei.hitouch.hiactionability.koin

import com.huawei.hitouch.hiactionability.central.bean.BindPhoneResult
import com.huawei.hitouch.hitouchcommon.common.util.RetrofitCallReader

internal class BindPhoneCallReader : RetrofitCallReader<BindPhoneResult>()
