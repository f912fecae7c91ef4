/*
 * Builds the app download card. The content view comes from a provider found through an ARouter
 * path. It is wrapped in an AppDownloadCardContent that Koin creates with the view as its
 * parameter, then placed under a header with the app recommendation string and market icon.
 * Showing the card is reported through an injected NativeCardReporter. bindData and reportShowCard
 * both ignore any data that is not AppDownloadCardData.
 */
package com.huawei.hitouch.textdetectmodule.cards.appdownload.view

import android.content.Context
import app.card.CardViewProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.BaseNativeCardViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class AppDownloadNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {

    companion object {
        private const val TAG = "AppDownloadNativeCardViewHolder"
    }

    /**
     * Resolved once, on first use. The safe cast gives null if navigation returns nothing or
     * another type, and then bindData builds no card.
     */
    private val appDownloadViewFactory by lazy {
        ARouter.getInstance()
            .build("/PpsDownload/AppDownload/View")
            .navigation() as? CardViewProvider
    }
    private val nativeCardReporter: NativeCardReporter by inject()

    /**
     * The same "app" string is passed as cardType when the card is reported.
     */
    override fun getCardType(): String = "app"

    override fun bindData(data: BaseNativeCardData) {
        Logger.logInfo(TAG, "bindData ${appDownloadViewFactory != null}")
        if (data is AppDownloadCardData) {
            // Added the app download view to display
            val view = appDownloadViewFactory?.createView(context, data.cardData)
            Logger.logInfo(TAG, "add view ${view == null}")
            if (view != null) {
                // Header and content are set only when a view exists; otherwise defaultCardBuilder
                // is left unchanged.
                defaultCardBuilder.setCardHeader(
                    createCardHeader(
                        context.getString(R.string.app_recommend),
                        R.drawable.ic_app_market
                    )
                ).setCardContent(get<AppDownloadCardContent> { parametersOf(view) })
            } else {
                Logger.logInfo(TAG, "view is invalid")
            }
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        if (data is AppDownloadCardData) {
            // The wrapped card id becomes the report's source type, with an empty provider.
            val cardId = data.cardData.cardId ?: ""
            nativeCardReporter.reportShowServiceCard(
                cardType = "app",
                provider = "",
                sourceType = cardId
            )
        }
    }
}
