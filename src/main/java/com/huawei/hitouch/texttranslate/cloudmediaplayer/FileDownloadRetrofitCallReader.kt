/*
 * Fixes the generic submit reader to raw response bodies so it can be injected for audio
 * downloads.
 */
package com.huawei.hitouch.texttranslate.cloudmediaplayer

import com.huawei.hitouch.hitouchcommon.common.util.SubmitReader
import com.huawei.hms.network.httpclient.ResponseBody

class FileDownloadRetrofitCallReader : SubmitReader<ResponseBody>()
