/*
 * Shows the results of text detection inside a bottom sheet. A Koin scope created for each
 * fragment instance supplies the presenter, which calls back the show* methods. Those methods
 * switch among the loading, network-error, no-content and native-card views, so that exactly one
 * of them is visible. Card data is passed on to a NativeCardPagePresenter that only exists after
 * showNativeCardPage, so card calls made before then are dropped by the null-safe calls. The sheet
 * reports its centre, current and full heights, and these are pushed onto the switched views and
 * the card presenter. Scroll listeners and a press flag from the card page feed canOuterSheetMove,
 * which decides whether the outer sheet or the inner scroller takes a drag.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.TextDetectContract
import com.huawei.hitouch.textdetectmodule.TextDetectPresenter
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.NativeCardPageContract
import com.huawei.hitouch.textdetectmodule.cards.NativeCardPageFragment
import com.huawei.hitouch.textdetectmodule.cards.NativeCardPagePresenter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import app.navigation.ActivityNavigator
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID

/**
 * text detect fragment
 */
class TextDetectFragment : Fragment(), TextDetectContract.View {
    /**
     * The random UUID gives each fragment instance its own scope id, so two live instances never
     * share scoped objects; onDestroy closes this scope after the presenter.
     */
    private val fragmentScope = getKoin().createScope(UUID.randomUUID().toString(), named(TAG))
    /**
     * Resolved when the fragment object is constructed, before onCreateView. The presenter
     * receives this view, the scope and the fragment's lifecycleScope as parameters.
     */
    private val contentPresenter: TextDetectPresenter = fragmentScope.get<TextDetectPresenter> {
        parametersOf(this, fragmentScope, lifecycleScope)
    }
    /**
     * Read back from the saved Bundle in onCreateView, or set to the current time on a fresh
     * start, and written again in onSaveInstanceState so it survives recreation.
     */
    private var createTime = 0L
    private var isFirstEnter = true
    /**
     * Assigned in onCreateView before rootLayout is first read. Touching any lazy view earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * The scroll flags are written only by the HwScrollerView listeners registered in init. Only
     * isScrollContentAtTop and isScrollDirectionTowardsTop are read, by canOuterSheetMove.
     */
    private var isScrollContentAtBottom: Boolean = false
    /**
     * Starts true because the scroller begins at its top, so the sheet may move before any scroll
     * callback arrives.
     */
    private var isScrollContentAtTop = true
    private var isScrollDirectionTowardsTop = false
    /**
     * Mirrors the latest report from the card page's scroll observer (see isScrollCardContent).
     */
    private var isCurrentPressingSegmentWord = false

    /**
     * The heights stay 0 until the sheet's first height callbacks; currentHeight == fullHeight is
     * treated as the fully expanded sheet.
     */
    private var currentHeight = 0
    private var centerHeight = 0
    private var fullHeight = 0
    /**
     * Null until showNativeCardPage runs, and replaced each time it runs.
     */
    private var nativeCardPresenter: NativeCardPageContract.Presenter? = null

    /**
     * Inflated with a null parent, so the XML layout params are not applied; MATCH_PARENT is set
     * by hand for that reason.
     */
    private val rootLayout: LinearLayout by lazy {
        val layout = inflater.inflate(R.layout.fragment_text_detect, null) as LinearLayout
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layout
    }

    private val nativeFragmentContainer: LinearLayout by lazy {
        rootLayout.findViewById(R.id.native_card_container)
    }

    private val hwScrollerView: HwScrollerView by lazy {
        rootLayout.findViewById(R.id.hwscroller)
    }

    private val noContentView: TopImageBottomTextView by lazy {
        rootLayout.findViewById(R.id.sheet_content_unrecognized_layout)
    }

    private val netErrorView: TopImageBottomTextView by lazy {
        rootLayout.findViewById(R.id.sheet_content_net_error)
    }

    private val loadingView: View by lazy {
        rootLayout.findViewById(R.id.sheet_content_loading)
    }

    private val faCardVideo: LinearLayout by lazy {
        rootLayout.findViewById(R.id.faCardVideo)
    }

    /**
     * These four views are shown one at a time by the show* methods and resized together by
     * updateViewItemHeight. faCardVideo is not in the list, so neither step touches it.
     */
    private val viewList by lazy<List<View>> {
        listOf(noContentView, netErrorView, loadingView, nativeFragmentContainer)
    }

    override fun getPresenter(): InnerSheetContentContract.Presenter = contentPresenter
    override fun getBottomStateHeight(): Int = 0
    override fun getFragment(): Fragment = this

    override fun canBottomTitleBarDrag(): Boolean {
        return true
    }

    /**
     * Returns false while the first-enter preference is still true, and it defaults to true when
     * unset. Otherwise, for example, with the card container visible, no word pressed,
     * currentHeight 1200 equal to fullHeight 1200 and the content scrolled down, it returns false
     * so the inner scroller keeps the drag. Below full height it returns true whenever the last
     * direction was towards the top.
     */
    override fun canOuterSheetMove(): Boolean {
        if (PreferenceUtil.readBooleanOrDefault("flag_first_enter_text_detect", true)) {
            return false
        }
        return when {
            nativeFragmentContainer.visibility != View.VISIBLE -> true
            isCurrentPressingSegmentWord -> false
            currentHeight == fullHeight -> isScrollContentAtTop
            !isScrollDirectionTowardsTop -> isScrollContentAtTop
            else -> true
        }
    }

    internal fun getContentView(): View = rootLayout

    override fun init() {
        // Reaching the bottom also marks the direction as towards the top, and reaching the top
        // clears it. Scrolling in the middle leaves the direction unchanged.
        hwScrollerView.setScrollChangedListener(object : HwScrollerView.ScrollStateListener {
            override fun onScrolledToBottom() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = true
                isScrollDirectionTowardsTop = true
            }

            override fun onScrolledToTop() {
                isScrollContentAtTop = true
                isScrollContentAtBottom = false
                isScrollDirectionTowardsTop = false
            }

            override fun onScrollingCenter() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = false
            }
        })
        // Direction changes are ignored while the sheet is fully expanded. In that state only the
        // top and bottom callbacks change isScrollDirectionTowardsTop.
        hwScrollerView.setScrollDirectionChangedListener(object : HwScrollerView.ScrollDirectionListener {
            override fun onScrollDown() {
                if (currentHeight != fullHeight) {
                    isScrollDirectionTowardsTop = false
                }
            }

            override fun onScrollUp() {
                if (currentHeight != fullHeight) {
                    isScrollDirectionTowardsTop = true
                }
            }
        })
    }

    /**
     * Pops one entry from the activity's back stack and resets the scroller to its top. The title
     * is hidden when that was the last entry (stackCount <= 1). Returns true when it consumed the
     * press and false when the stack was empty.
     */
    override fun onBackPressed(): Boolean {
        val stackCount = activity?.supportFragmentManager?.backStackEntryCount ?: 0
        Logger.logInfo(TAG, "onBackPressed $stackCount")
        if (stackCount > 0) {
            activity?.supportFragmentManager?.popBackStackImmediate()
            hwScrollerView.scrollTo(0, 0)
            if (stackCount <= 1) {
                hideTitle()
            }
            return true
        }
        return false
    }

    override fun onContentCenterHeightChanged(centerHeight: Int) {
        Logger.logInfo(TAG, "onContentCenterHeightChanged: $centerHeight")
        // The stored centre height is later compared in onContentCurrentHeightChanged to detect
        // that the panel has settled in the centre.
        this.centerHeight = centerHeight
        updateViewItemHeight(centerHeight)
    }

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        Logger.logInfo(TAG, "setCurrentHeight: $currentHeight")
        // Only ever reports true from here; nothing in this class reports the panel leaving the
        // centre.
        if (currentHeight == centerHeight) {
            contentPresenter.markPanelInCenter(true)
        }
        this.currentHeight = currentHeight
        updateViewItemHeight(currentHeight)
    }

    override fun onContentFullHeightChanged(fullHeight: Int) {
        Logger.logInfo(TAG, "onContentFullHeightChanged: $fullHeight")
        // The card container follows fullHeight only while the sheet is at full height, either
        // before or after the change. Example: current 1200, old full 1200, new full 1300 gives a
        // container height of 1300; with current 600 nothing is pushed. The switched views are not
        // resized here.
        if (this.fullHeight == currentHeight || fullHeight == currentHeight) {
            nativeCardPresenter?.containerHeight = fullHeight
        }
        this.fullHeight = fullHeight
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        createTime = savedInstanceState?.getLong("createTime") ?: System.currentTimeMillis()
        Logger.logInfo(TAG, "onCreateView, $savedInstanceState, $createTime")
        this.inflater = inflater
        // Registers the scroll listeners. Its reference to hwScrollerView also triggers the lazy
        // inflation of rootLayout.
        init()
        return rootLayout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("createTime", createTime)
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        super.onDestroy()
        // The presenter is closed before the scope that created it.
        contentPresenter.close()
        fragmentScope.close()
    }

    /**
     * Hidden and shown states are forwarded to the card page in the same way as pause and resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.logInfo(TAG, "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
        if (hidden) {
            nativeCardPresenter?.onViewInVisible()
        } else {
            nativeCardPresenter?.onViewVisible()
        }
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        contentPresenter.onPause()
        // The card page is told it is invisible before super.onPause runs.
        nativeCardPresenter?.onViewInVisible()
        super.onPause()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()
        isFirstEnter = false
        contentPresenter.onResume()
        nativeCardPresenter?.onViewVisible()
    }

    override fun onStart() {
        Logger.logInfo(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        Logger.logInfo(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hostActivity = activity
        // Navigation is only requested when the host activity implements ActivityNavigator; this
        // fragment's TAG is passed along.
        if (hostActivity is ActivityNavigator) {
            hostActivity.navigate(hostActivity, TAG)
        }
    }

    override fun showAppDownLoadCard(cardCardData: AppDownloadCardData) {
        // The card setters are no-ops until showNativeCardPage has created nativeCardPresenter.
        // List arguments are copied into arrays for the card presenter.
        nativeCardPresenter?.setAppDownloadCardData(cardCardData)
    }

    override fun showCloudServiceCard(cardDataList: List<BaseNativeCardData>) {
        Logger.logInfo(TAG, "showCloudServiceCard size: ${cardDataList.size}")
        nativeCardPresenter?.setCloudServiceCardData(cardDataList.toTypedArray())
    }

    override fun showDigestCard(digestCardData: DigestNativeCardData) {
        Logger.logInfo(TAG, "showDigestCard")
        nativeCardPresenter?.setDigestCardData(digestCardData)
    }

    override fun showHotWordsCard(cardDataList: List<BaseNativeCardData>) {
        Logger.logInfo(TAG, "showHotWordsCard size: ${cardDataList.size}")
        nativeCardPresenter?.setHotWordsCard(cardDataList.toTypedArray())
    }

    override fun showLoadingPage() {
        Logger.logInfo(TAG, "showLoadingPage")
        // Besides switching views, this hides the title and back button as well.
        viewList.forEach { view->
            view.visibility = if (view == loadingView) View.VISIBLE else View.GONE
        }
        hideTitle()
    }

    override fun showLocalServiceCard(cardDataList: List<BaseNativeCardData>) {
        Logger.logInfo(TAG, "showLocalServiceCard size: ${cardDataList.size}")
        nativeCardPresenter?.setLocalServiceCardData(cardDataList.toTypedArray())
    }

    override fun showNativeCardPage() {
        // Empties the back stack and then commits a new card page fragment, so each call discards
        // the previous card presenter and its data.
        clearFragmentStack()
        showNativeCardFragment()
        viewList.forEach { view ->
            view.visibility = if (view == nativeFragmentContainer) View.VISIBLE else View.GONE
        }
        hideTitle()
    }

    override fun showNetErrorPage() {
        Logger.logInfo(TAG, "showNetErrorPage")
        viewList.forEach { view ->
            view.visibility = if (view == netErrorView) View.VISIBLE else View.GONE
        }
        // The retry listener is installed again on every call; a tap asks the presenter to repeat
        // the request.
        netErrorView.setImageClickListener {
            contentPresenter.retryRequest()
        }
    }

    override fun showNoContentPage(noContentResId: Int) {
        Logger.logInfo(TAG, "showNoContentPage")
        // A resource id of -1 returns early, leaving visibility and the title untouched. If the
        // fragment has no activity, the text shown is empty.
        if (noContentResId == -1) {
            return
        }else{
            val noContentStr = activity?.getString(noContentResId)
            noContentView.setBigTextAndVisible(noContentStr ?: "")
            noContentView.closeAccessibilitySpeak()
            viewList.forEach { view ->
                view.visibility = if (view == noContentView) View.VISIBLE else View.GONE
            }
        }
        hideTitle()
    }

    override fun showNoticeNewCard(cardView: View?, index: Int) {
        // A null view is ignored. An index of -1 appends the card, while an index beyond the
        // container's child count makes addView throw.
        cardView ?: return
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = resources.getDimension(R.dimen.ui_16_dp).toInt();
        layoutParams.marginStart = resources.getDimension(R.dimen.ui_12_dp).toInt();
        layoutParams.marginEnd = resources.getDimension(R.dimen.ui_12_dp).toInt();
        cardView.layoutParams = layoutParams;
        nativeFragmentContainer.addView(cardView, index);
    }

    override fun showRelatedSearchCard(cardDataList: List<BaseNativeCardData>) {
        Logger.logInfo(TAG, "showRelatedSearchCard size: ${cardDataList.size}")
        nativeCardPresenter?.setRelatedSearchCard(cardDataList.toTypedArray())
    }

    override fun showSegmentCard(segmentData: SegmentNativeCardData, nlpResultBean: NlpResultBean) {
        nativeCardPresenter?.setSegmentCardData(segmentData, nlpResultBean)
    }

    override fun showTklServiceCard(cardDataList: List<BaseNativeCardData>) {
        Logger.logInfo(TAG, "showTklServiceCard size: ${cardDataList.size}")
        nativeCardPresenter?.setTklServiceCard(cardDataList.toTypedArray())
    }

    private fun clearFragmentStack() {
        val count: Int = activity?.supportFragmentManager?.backStackEntryCount ?: 0
        // The count is read once before the loop, and each pop runs immediately, so every entry
        // present at the start is removed.
        for (i in 0 until count) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    override fun addCardByViewList(faCardViewWrapper: FaCardViewWrapper) {
        Logger.logInfo(TAG, "addCardByViewList")
        val faCardViewList = faCardViewWrapper.viewList
        // Only the first view in the wrapper's list is shown and given a click listener tagged
        // "text"; a null or empty list only logs a warning.
        if (faCardViewList == null || faCardViewList.isEmpty()) {
            Logger.logWarn(TAG, "data invalid")
            return
        }
        Logger.logInfo(TAG, "addCardByViewList: faCardViewList size: ${faCardViewList.size}")
        // faCardVideo lies outside viewList, so it stays visible when the other pages switch.
        faCardVideo.visibility = View.VISIBLE
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        param.topMargin = resources.getDimension(R.dimen.ui_12_dp).toInt()
        param.bottomMargin = resources.getDimension(R.dimen.ui_0_dp).toInt()
        faCardViewList[0].layoutParams = param
        faCardVideo.addView(faCardViewList[0])
        faCardViewWrapper.setFaCardClickListener(faCardViewList[0], "text")
    }

    private fun showNativeCardFragment() {
        val newsCardPageFragment = NativeCardPageFragment()
        // The new presenter takes the text-detect presenter and the current sheet height as its
        // starting containerHeight before the transaction is committed. commit() schedules the
        // replace rather than running it at once.
        val presenter = NativeCardPagePresenter(newsCardPageFragment, context, newsCardPageFragment.lifecycleScope)
        newsCardPageFragment.setPresenter(presenter)
        presenter.setTextDetectPresenter(contentPresenter)
        presenter.containerHeight = currentHeight
        val fragmentManager = activity?.supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.native_card_container, newsCardPageFragment,
                "NativeCardPageFragment")
        fragmentTransaction?.commit()
        // Passes press state from the card page into isScrollCardContent, which drives
        // canOuterSheetMove and the scroller's touch interception.
        presenter.addScrollObserver(::isScrollCardContent)
        nativeCardPresenter = presenter
    }

    private fun isScrollCardContent(currentScrollCardState: Boolean) {
        // While this is true, canOuterSheetMove returns false as long as the card container is
        // visible and the first-enter flag is off.
        isCurrentPressingSegmentWord = currentScrollCardState
        // When the card page reports true, the scroller stops intercepting touch events and the
        // flag stays set until the next report. Any other report turns interception back on.
        if (isCurrentPressingSegmentWord) {
            hwScrollerView.setIsShouldInterceptEvent(false)
        } else {
            hwScrollerView.setIsShouldInterceptEvent(true)
        }
    }

    /**
     * Looks both views up on every call rather than caching them.
     */
    private fun hideTitle() {
        rootLayout.findViewById<ImageView>(R.id.back).visibility = View.GONE
        rootLayout.findViewById<TextView>(R.id.title).visibility = View.GONE
    }

    /**
     * Called from both the centre and current height callbacks, so whichever ran last sets the
     * height of all four views (hidden ones too) and of the card container.
     */
    private fun updateViewItemHeight(height: Int) {
        viewList.forEach { view ->
            val param = view.layoutParams
            param.height = height
            view.layoutParams = param
        }
        nativeCardPresenter?.containerHeight = height
    }

    companion object {
        const val TAG = "TextDetectFragment"
    }
}
