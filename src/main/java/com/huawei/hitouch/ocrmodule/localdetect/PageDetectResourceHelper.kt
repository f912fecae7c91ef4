/*
 * Derives where the page-detect model is looked up and where it is downloaded, all from the
 * injected ResIdsInfo. Lookups use filesDir/idsResources/path2/<resId>/, while the query data
 * targets filesDir/pageDetect/.
 */
package com.huawei.hitouch.ocrmodule.localdetect

import com.huawei.common.bean.IdsQueryData
import com.huawei.pagedetectsdk.ResIdsInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

class PageDetectResourceHelper : KoinComponent {
    private val resIdsInfo: ResIdsInfo by inject()

    private val downloadPath: String by lazy {
        BaseAppUtil.getAppContext().filesDir.absolutePath + File.separator + "pageDetect" + File.separator
    }

    companion object {
        private const val RES_RELATIVE_PATH = "/idsResources/path2/"
    }

    val resId: String
        get() = resIdsInfo.resId

    /**
     * Recomputed on each read, so it always follows the current resId and ends with a separator.
     */
    val idsQueryPath: String
        get() =
            BaseAppUtil.getAppContext().filesDir.absolutePath + RES_RELATIVE_PATH + resIdsInfo.resId + File.separator

    val idsQueryData: IdsQueryData
        get() {
            // Packs the download path, resId, version and domain, in that order, for the download
            // request.
            return IdsQueryData(downloadPath, resIdsInfo.resId, resIdsInfo.version, resIdsInfo.domain)
        }
}
