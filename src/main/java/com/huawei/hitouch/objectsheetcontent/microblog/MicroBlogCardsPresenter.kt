/*
 * Turns cached server data into card holders and drives them. setCardData only stores the list.
 * init, called from the view's onCreateView, creates the holders with an injected
 * MicroBlogCardCreator, hands them to the view and reports each card type as shown. Pause, resume
 * and visibility checks go to the holders from the last init and do nothing before it.
 */
package com.huawei.hitouch.objectsheetcontent.microblog

import android.content.Context

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.objectsheetcontent.microblog.creator.MicroBlogCardCreator
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class MicroBlogCardsPresenter(
    private val view: MicroBlogCardContract.View,
    private val context: Context
) : MicroBlogCardContract.Presenter, KoinComponent {

    /**
     * Null until init has run with cached data.
     */
    private var cardViewHolderList: List<MicroBlogCardViewHolder>? = null
    private var cachedServerData: List<MicroBlogBaseData>? = null

    companion object {
        private const val TAG = "MicroBlogCardsPresenter"
    }

    override fun onPause() {
        cardViewHolderList?.forEach {
            it.onPause()
        }
    }

    override fun onResume() {
        cardViewHolderList?.forEach {
            it.onResume()
        }
    }

    override fun setCardData(serverResult: List<MicroBlogBaseData>) {
        cachedServerData = serverResult
    }

    private fun reportCardShow(cardsList: List<MicroBlogCardViewHolder>) {
        // Resolved through Koin with the context as parameter. One show report is sent per holder,
        // so a repeated type is reported once for each holder.
        val microBlogCardDataReport: MicroBlogCardDataReporter by inject { parametersOf(context) }
        cardsList.forEach { item ->
            microBlogCardDataReport.reportCardShow(item.getCardType())
        }
    }

    override fun checkCardVisibleState() {
        Logger.logInfo(TAG, "checkCardVisibleState size: ${cardViewHolderList?.size}")
        cardViewHolderList?.forEach {
            it.checkCardVisible()
        }
    }

    override fun init() {
        Logger.logInfo(TAG, "start init")
        // If setCardData was not called before init, nothing is built and the view stays empty.
        val cacheData = cachedServerData ?: return
        val microBlogCardCreator: MicroBlogCardCreator by inject {parametersOf(context)}
        cardViewHolderList = microBlogCardCreator.create(cacheData)
        view.addCard(cardViewHolderList ?: return)
        reportCardShow(cardViewHolderList ?: return)
    }
}
