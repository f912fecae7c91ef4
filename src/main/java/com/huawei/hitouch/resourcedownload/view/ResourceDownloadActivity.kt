/*
 * Reads a resource description from a nested intent, passes it to the downloader and ends the page
 * on either outcome. onCreate checks the nested intent, builds the query and starts the download;
 * the callback then finishes the activity through the UI thread. Only success sets RESULT_OK.
 * Failure and bad input finish without a result, so the caller sees the platform default,
 * RESULT_CANCELED.
 */
package com.huawei.hitouch.resourcedownload.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.common.bean.IdsQueryData
import com.huawei.hitouch.resourcedownload.IdsResourceDownloadImpl
import com.huawei.hitouch.resourcedownload.callback.ResourceDownloadCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Target of the ARouter route /ResourceDownloadModule/activity. The caller puts the resource to
 * fetch into the "routeIntent" extra (res_id_key, domain_key, version_key, path_key); the page
 * downloads it from IDS and closes when the download ends, with RESULT_OK on success.
 */
class ResourceDownloadActivity : FragmentActivity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val routeIntent: Intent? = intent?.getParcelableExtra(ROUTE_INTENT_KEY)
        val resId = routeIntent?.getStringExtra(RES_ID_KEY)
        // A missing nested intent or an empty resource id ends the page at once, before any
        // download starts and without setting a result.
        if (routeIntent == null || TextUtils.isEmpty(resId)) {
            Logger.logError(TAG, "no resource to download")
            finish()
            return
        }
        // The arguments go in the order path, resource id, version, domain; absent extras become
        // empty strings rather than null.
        val queryData = IdsQueryData(
            routeIntent.getStringExtra(PATH_KEY) ?: "",
            resId ?: "",
            routeIntent.getStringExtra(VERSION_KEY) ?: "",
            routeIntent.getStringExtra(DOMAIN_KEY) ?: ""
        )
        // Resolved through Koin, with the application context passed as its parameter instead of
        // this activity.
        val downloader = get<IdsResourceDownloadImpl> { parametersOf(applicationContext) }
        downloader.downloadResource(queryData, object : ResourceDownloadCallback {
            override fun onDownloading(progress: Int) {
                Logger.logInfo(TAG, "onDownloading $progress")
            }

            override fun onDownloadSuccess(resId: String) {
                Logger.logInfo(TAG, "onDownloadSuccess")
                // setResult and finish go through runOnUiThread, so the callback may arrive on any
                // thread; setResult must come before finish for the caller to receive it.
                runOnUiThread {
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onDownloadFailed(errorCode: Int) {
                Logger.logError(TAG, "onDownloadFailed $errorCode")
                // No result is set here, so a failed download looks the same to the caller as a
                // cancelled page.
                runOnUiThread { finish() }
            }
        })
    }

    companion object {
        private const val TAG = "ResourceDownloadActivity"
        private const val ROUTE_INTENT_KEY = "routeIntent"
        private const val RES_ID_KEY = "res_id_key"
        private const val DOMAIN_KEY = "domain_key"
        private const val VERSION_KEY = "version_key"
        private const val PATH_KEY = "path_key"
    }
}
