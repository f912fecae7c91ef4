/*
 * Fetches celebrity FaCards for an image selection as an ApiResult. requestFaCards first turns the
 * scanner package, safe mode and selections without a current famous name into Failed results. It
 * then resolves a FaCardFetcher through Koin and calls init, buildOpenNewsCardParams and getFaCard
 * in that order, running init and getFaCard on Dispatchers.IO.
 */
package com.huawei.hitouch.objectsheetcontent

import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.fafactory.api.FaCardFetcher
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.SelectRectNotMatchException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.TargetPackageNotMatchException
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.isCurrentSelectFamous
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import exception.RectifyTimeoutException
import exception.RectifyUnsupportedException
import result.ApiResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 名人搜一搜FaCard
 */
class CelebrityFaCardRepository : ObjectModel, KoinComponent {
    override suspend fun requestFaCards(data: SelectData): ApiResult<FaCardViewWrapper> {
        return withTimeout(MAX_WAIT_TIME) {
            val appContext = BaseAppUtil.getContext()
            // Checked before the selection is inspected, so in the scanner app or in safe mode
            // every request fails with TargetPackageNotMatchException.
            if (isAppPackage(appContext, "com.huawei.scanner") || BaseAppUtil.getContext().packageManager.isSafeMode()) {
                Logger.logInfo(TAG, "createFaCardJob, is scanner")
                return@withTimeout ApiResult.Failed(TargetPackageNotMatchException())
            }
            // Non-image selections and image results without a famous name both fail here with
            // RectifyTimeoutException.
            if (data !is ImageSelectData || data.imageSearchResult?.famousName.isNullOrEmpty()) {
                return@withTimeout ApiResult.Failed(RectifyTimeoutException())
            }

            // A famous name alone is not enough: the selection must also pass
            // isCurrentSelectFamous, otherwise the result is SelectRectNotMatchException.
            if (!(data as ImageSelectData).isCurrentSelectFamous) {
                return@withTimeout ApiResult.Failed(SelectRectNotMatchException())
            }

            val famousName = (data as ImageSelectData).imageSearchResult?.famousName ?: ""
            Logger.logDebug(TAG, "requestFaCard famousName: $famousName")

            val context = BaseAppUtil.getContext()
            context ?: return@withTimeout ApiResult.Failed(RectifyTimeoutException())

            // Delegated through inject, so the fetcher is created with the context as its
            // parameter on first access, inside the IO block below.
            val faCardFetcher: FaCardFetcher by inject {
                parametersOf(context)
            }

            withContext(Dispatchers.IO) {
                faCardFetcher.init("normal")
            }
            faCardFetcher.buildOpenNewsCardParams(famousName)

            val wrapper = withContext(Dispatchers.IO) {
                faCardFetcher.getFaCard()
            }
            // A null wrapper and an empty view list both count as unsupported, so Success always
            // carries at least one view.
            return@withTimeout if (wrapper?.viewList.isNullOrEmpty()) {
                ApiResult.Failed(RectifyUnsupportedException())
            } else {
                ApiResult.Success(wrapper)
            }
        }
    }

    companion object {
        private const val TAG = "CelebrityFaCardRepository"
        /**
         * Milliseconds for the whole request; if exceeded, withTimeout throws
         * TimeoutCancellationException instead of returning a Failed result.
         */
        private const val MAX_WAIT_TIME = 3000L
    }
}
