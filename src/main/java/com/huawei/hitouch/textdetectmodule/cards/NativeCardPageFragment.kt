/*
 * Hosts native result cards in one inflated ConstraintLayout and places each card view holder into
 * a fixed container slot chosen by its card type. A presenter, handed in through setPresenter,
 * drives the fragment through the View contract: it is told when the view is created, receives
 * separator clicks, supplies the container height, and is asked to show the more-card separator
 * whenever a normal card arrives. Priority types (taobao, related_search, express, phoneNum, url)
 * get their own containers with per-type margins. Every other type goes to the hotwords or default
 * container, which showMoreCardSeparator and hideLowPriorityCard hide and showLowPriorityCard
 * reveals.
 */
package com.huawei.hitouch.textdetectmodule.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.card.CardListener
import com.huawei.base.log.Logger
import com.huawei.base.util.FlagHolder
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.detailfragment.BaseSubFragment
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NativeCardPageFragment : BaseSubFragment(), NativeCardPageContract.View, KoinComponent {
    companion object {
        const val TAG = "NativeCardPageFragment"
    }
    private val backData: FlagHolder by inject()
    private var nativeCardPresenter: NativeCardPageContract.Presenter? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * Taken from the app download card's child view tagged "fragmentObserverView". It receives
     * onShown and onHidden when this page's visibility changes, and onClicked when the fragment is
     * destroyed.
     */
    private var fragmentObserver: CardListener? = null

    /**
     * Each of these lazies resolves only once, on first read. Reading one before rootLayout is
     * inflated caches null for the life of this fragment instance.
     */
    private val nativeNoticeNew by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeNoticeNew) }
    private val nativeCardTaoBao by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardTaoBao) }
    private val nativeCardHotWords by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardHotWords) }
    private val nativeCardRelatedSearch by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardRelatedSearch) }
    private val nativeCardDigest by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardDigest) }
    private val nativeCardAppDownload by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardAppDownload) }
    private val nativeCardPhoneNum by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardPhoneNum) }
    private val nativeCardSegment by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardSegment) }
    private val nativeCardUrl by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardUrl) }
    private val nativeCardExpress by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardExpress) }
    private val nativeCardDefault by lazy { rootLayout?.findViewById<LinearLayout>(R.id.nativeCardDefault) }

    private val cardShowMoreSeparator by lazy { rootLayout?.findViewById<ConstraintLayout>(R.id.nativeCardSeparatorShowMore) }
    /**
     * The keys of this map define the priority card types, and addServiceCard and
     * isLowPriorityCard test membership against them. For example, "hotwords" is not a key, so it
     * counts as low priority.
     */
    internal val priorityCardContainerMap by lazy {
        mapOf(
            "taobao" to nativeCardTaoBao,
            "related_search" to nativeCardRelatedSearch,
            "express" to nativeCardExpress,
            "phoneNum" to nativeCardPhoneNum,
            "url" to nativeCardUrl)
    }
    /**
     * Converts ui_12_dp to whole pixels by truncation. It is cached on first read and falls back
     * to 0 if the fragment has no context at that moment.
     */
    private val defaultCardInterval: Int by lazy {
        this.context?.resources?.getDimension(R.dimen.ui_12_dp)?.toInt() ?: 0
    }

    /**
     * Only taobao sits flush at the top. Every other priority card is spaced from the card above
     * it.
     */
    internal val priorityCardTopMarginMap by lazy {
        mapOf(
            "taobao" to 0,
            "related_search" to defaultCardInterval,
            "express" to defaultCardInterval,
            "phoneNum" to defaultCardInterval,
            "url" to defaultCardInterval
        )
    }
    /**
     * These margins mirror the top margins: with an interval of 36 px, taobao gets top 0 and
     * bottom 36, while express gets top 36 and bottom 0.
     */
    internal val priorityCardBottomMarginMap by lazy {
        mapOf(
            "taobao" to defaultCardInterval,
            "related_search" to 0,
            "express" to 0,
            "phoneNum" to 0,
            "url" to 0
        )
    }

    /**
     * Returns 0 until a presenter has been set.
     */
    val containerHeight: Int get() = nativeCardPresenter?.containerHeight ?: 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView, $this")
        // The layout is inflated only once and is reused when the view is recreated, until
        // onDestroy clears it. Passing a null parent means no parent layout params are applied at
        // inflation.
        if (rootLayout == null) {
            rootLayout = inflater.inflate(R.layout.native_card_fragment, null) as ConstraintLayout
        }
        // The presenter is notified only after rootLayout exists, so the lazy container lookups it
        // may trigger resolve to real views.
        nativeCardPresenter?.onViewCreated()
        setClickListener()
        return rootLayout
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
        // Hides the head action container inside the segment card whenever the page is paused.
        hideCeliaReadAction()
    }

    override fun setPresenter(presenter: NativeCardPageContract.Presenter) {
        nativeCardPresenter = presenter
    }

    override fun updateContainerHeight(containerHeight: Int) {
        // Pushes the height to every BaseSubFragment in the activity's fragment manager, this one
        // included. With no activity the list is empty and nothing changes.
        val fragmentList = activity?.supportFragmentManager?.fragments ?: ArrayList<Fragment>()
        for (fragment in fragmentList) {
            if (fragment is BaseSubFragment) {
                fragment.updateFragmentHeight(containerHeight)
            }
        }
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this")
        super.onDestroy()
        // The observer is told onClicked before the views are torn down. The root is then emptied
        // and dropped, so a later onCreateView inflates a fresh layout.
        fragmentObserver?.onClicked()
        rootLayout?.removeAllViews()
        rootLayout = null
    }

    override fun addServiceCard(viewHolder: NativeCardViewHolder) {
        Logger.logInfo(TAG, "addServiceCard ${viewHolder.getCardType()}, $this")
        if (priorityCardContainerMap.keys.contains(viewHolder.getCardType())) {
            addPriorityCard(viewHolder)
        } else {
            addNormalCard(viewHolder)
        }
    }

    /**
     * Types that are neither "hotwords" nor a priority key map to null, so nothing is removed. The
     * default container is never cleared by this method.
     */
    override fun clearServiceCard(cardType: String) {
        Logger.logInfo(TAG, "clearServiceCard type: $cardType")
        val cardContainer: LinearLayout? = priorityCardContainerMap[cardType]
        if (cardType.equals("hotwords")) {
            nativeCardHotWords?.removeAllViews()
        } else {
            cardContainer?.removeAllViews()
        }
    }

    override fun addSegmentCard(viewHolder: NativeCardViewHolder) {
        Logger.logInfo(TAG, "addSegmentCard, $this")
        // Only one segment card is kept: any previous one is removed before the new view is added.
        nativeCardSegment?.removeAllViews()
        nativeCardSegment?.addView(viewHolder.getView())
        nativeCardSegment?.visibility = View.VISIBLE
    }

    override fun addDigestCard(viewHolder: NativeCardViewHolder) {
        Logger.logInfo(TAG, "addDigestCard, $this")
        nativeCardDigest?.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = defaultCardInterval
        nativeCardDigest?.addView(viewHolder.getView(), params)
        nativeCardDigest?.visibility = View.VISIBLE
    }

    override fun onViewInVisible() {
        Logger.logInfo(TAG, "onViewInVisible")
        fragmentObserver?.onHidden()
    }

    override fun onViewVisible() {
        Logger.logInfo(TAG, "onViewVisible")
        fragmentObserver?.onShown()
    }

    /**
     * Shows or hides the two low-priority containers together.
     */
    override fun showLowPriorityCard() {
        nativeCardDefault?.visibility = View.VISIBLE
        nativeCardHotWords?.visibility = View.VISIBLE
    }

    override fun hideLowPriorityCard() {
        nativeCardDefault?.visibility = View.GONE
        nativeCardHotWords?.visibility = View.GONE
    }

    /**
     * Showing the separator also hides the low-priority containers, so normal cards stay out of
     * sight behind it.
     */
    override fun showMoreCardSeparator() {
        cardShowMoreSeparator?.visibility = View.VISIBLE
        nativeCardDefault?.visibility = View.GONE
        nativeCardHotWords?.visibility = View.GONE
    }

    override fun hideMoreCardSeparator() {
        cardShowMoreSeparator?.visibility = View.GONE
    }

    override fun isMoreCardSeparatorShowed(): Boolean {
        return cardShowMoreSeparator?.visibility == View.VISIBLE
    }

    override fun isLowPriorityCard(viewHolder: NativeCardViewHolder): Boolean {
        return !priorityCardContainerMap.keys.contains(viewHolder.getCardType())
    }

    override fun addAppDownloadCard(viewHolder: NativeCardViewHolder) {
        Logger.logInfo(TAG, "addAppDownloadCard, $this")
        nativeCardAppDownload?.removeAllViews()
        // If the holder has no view, nothing is added and fragmentObserver keeps its previous
        // value. If the tagged view is missing or is not a CardListener, the observer becomes
        // null.
        viewHolder.getView()?.let {
            val staticObserverView: View? = it.findViewWithTag("fragmentObserverView")
            fragmentObserver = staticObserverView as? CardListener
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = defaultCardInterval
            nativeCardAppDownload?.addView(viewHolder.getView(), params)
            nativeCardAppDownload?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the current left, top and right padding and replaces only the bottom with ui_36_dp, or
     * with 0 when there is no context.
     */
    override fun addCardBottomPadding() {
        rootLayout?.let {
            it.setPadding(
                rootLayout?.paddingLeft ?: 0,
                rootLayout?.paddingTop ?: 0,
                rootLayout?.paddingRight ?: 0,
                context?.resources?.getDimension(R.dimen.ui_36_dp)?.toInt()?: 0
            )
        }
    }

    /**
     * The page counts as ready once the fragment is attached to its host.
     */
    override fun isReadyToShow() = this.isAdded

    private fun addNormalCard(holder: NativeCardViewHolder) {
        Logger.logInfo(TAG, "addNormalCard")
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = defaultCardInterval
        // Every normal card, hotwords included, prompts the presenter to show the separator before
        // the card is added.
        nativeCardPresenter?.showMoreCardSeparator()
        if (holder.getCardType() == "hotwords") {
            nativeCardHotWords?.addView(holder.getView(), params)
        } else nativeCardDefault?.addView(holder.getView(), params)
    }

    private fun addPriorityCard(holder: NativeCardViewHolder) {
        // The guard only matters if the container lookup yielded null, for example when it was
        // read before inflation.
        val cardContainer = priorityCardContainerMap[holder.getCardType()] ?: return
        // Only the taobao slot is replaced on each add. Other priority containers accumulate
        // views, so two express cards would stack in the express container unless clearServiceCard
        // runs first.
        if (cardContainer == nativeCardTaoBao) cardContainer.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = priorityCardTopMarginMap[holder.getCardType()] ?: 0
        params.bottomMargin = priorityCardBottomMarginMap[holder.getCardType()] ?: 0
        cardContainer.addView(holder.getView(), params)
        cardContainer.visibility = View.VISIBLE
    }

    private fun hideCeliaReadAction() {
        nativeCardSegment?.findViewById<View>(R.id.head_action_container)?.visibility = View.GONE
    }

    override fun showNoticeNewCard(cardView: View) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // The work is skipped when the fragment is detached, because resources would throw there.
        // The notice container is not cleared first, so repeated calls stack notice cards.
        if (isAdded) {
            params.bottomMargin = resources.getDimension(R.dimen.ui_16_dp).toInt()
            cardView.layoutParams = params
            nativeNoticeNew?.addView(cardView)
            nativeNoticeNew?.visibility = View.VISIBLE
        }
    }


    /**
     * Separator clicks are forwarded to the presenter. The listener is reattached on each
     * onCreateView call.
     */
    private fun setClickListener() {
        cardShowMoreSeparator?.setOnClickListener {
            nativeCardPresenter?.clickMoreCardSeparator()
        }
    }
}
