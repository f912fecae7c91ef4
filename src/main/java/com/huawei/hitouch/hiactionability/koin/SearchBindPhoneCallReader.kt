/*
 * Specializes the Retrofit call reader to SearchBindPhoneResult responses for Koin injection.
 */
package com.huawei.hitouch.hiactionability.koin

import com.huawei.hitouch.hiactionability.central.bean.SearchBindPhoneResult
import com.huawei.hitouch.hitouchcommon.common.util.RetrofitCallReader

internal class SearchBindPhoneCallReader : RetrofitCallReader<SearchBindPhoneResult>()
