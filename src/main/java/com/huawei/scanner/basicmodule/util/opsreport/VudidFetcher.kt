/*
 * Requests a device id from the HMS TSS client on a background coroutine. When the success
 * callback delivers a usable id, it saves the id to preferences and initializes the
 * HiAnalyticsReporterManager obtained from Koin. The returned Job completes once the listener is
 * attached, so joining it does not wait for the id. No failure listener is attached, so a failed
 * request stores nothing and starts no initialization.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import com.huawei.base.log.Logger
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp
import com.huawei.hms.support.api.tss.HmsTss
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class VudidFetcher : KoinComponent {
    private val scope = CoroutineScope(Dispatchers.Default)

    fun requestAndStoreVudid(): Job {
        return scope.launch {
            val task = HmsTss.getTssClient(BaseAppUtil.getAppContext()).getDeviceId(GetDeviceIdRequ())
            task.addOnSuccessListener(OnSuccessListener<GetDeviceIdResp> { resp ->
                handleDeviceIdResponse(resp)
            })
        }
    }

    private fun handleDeviceIdResponse(resp: GetDeviceIdResp) {
        // Only id type 11 is stored under "vudidkey"
        if (resp.idType == 11) {
            val vudid = resp.idValue
            // A null or empty value returns here, so the id is not written and initReporter is not
            // called.
            if (vudid.isNullOrEmpty()) {
                return
            }
            Logger.logInfo(TAG, "type:${resp.idType}")
            PreferenceUtil.writeString("vudidkey", vudid)
            // Initialization runs only after the id has been written to preferences.
            get<HiAnalyticsReporterManager>().initReporter()
        }
    }

    companion object {
        private const val TAG = "VudidFetcher"
    }
}
