/*
 * Shows a hotel's detail page in a sheet, switching one layout between a loading view, a
 * network-retry view and a result view. The card data is put into the fragment arguments when the
 * fragment is built and read back lazily. Its hotel id drives the data fetch, and its name drives
 * the title. On the first onCreateView the layout is inflated and the injected presenter, which
 * gets this fragment as its view, is asked for data. The contract View methods then choose which
 * child view is visible, and heights come from the NativeCardPageFragment found by tag and from
 * updateFragmentHeight.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.NativeCardPageFragment
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelDetailCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelNativeCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HotelDetailFragment(cardData: HotelNativeCardData) : BaseSubFragment(), HotelDetailContract.View, KoinComponent {
    init {
        // Stored with putSerializable, so HotelNativeCardData has to stay Serializable for the
        // arguments to be saved and restored.
        arguments = Bundle().apply { putSerializable("data", cardData) }
    }

    /**
     * Read from the arguments, which the framework keeps and restores when it recreates the fragment.
     */
    private val data by lazy { arguments?.get("data") as HotelNativeCardData }

    /**
     * Null until the first onCreateView. After that it is never cleared here, so the same layout
     * outlives onDestroyView and is handed back when the view is recreated.
     */
    private var rootLayout: LinearLayout? = null

    /**
     * These lookups run against rootLayout on first access and cache the result, so none of them
     * may be read before rootLayout is inflated.
     */
    private val resultView by lazy {
        rootLayout?.findViewById<LinearLayout>(R.id.hotel_result_page)
    }
    private val netErrorView by lazy {
        rootLayout?.findViewById<TopImageBottomTextView>(R.id.hotel_content_net_error)
    }
    private val loadingView by lazy {
        rootLayout?.findViewById<View>(R.id.sheet_content_loading)
    }
    /**
     * Kept from onCreateView because showDetailResult passes it to HotelPageViewBinder.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * parametersOf(this) hands this fragment to the presenter's Koin definition. The presenter
     * itself is created on first use.
     */
    private val hotelDetailPresenter: HotelDetailContract.Presenter by inject {
        parametersOf(this)
    }

    /**
     * Used when the framework recreates the fragment. The hotel id and name then come from the
     * arguments it restores, which replace the empty HotelNativeCardData set here.
     */
    constructor() : this(HotelNativeCardData())

    private fun inflateRootLayout(inflater: LayoutInflater) {
        // The first call inflates the layout, makes the retry image refetch by hotel id, and
        // starts the fetch. When the view is recreated, the existing layout and its current state
        // are reused and only the title is shown again, with no new request.
        if (rootLayout == null) {
            rootLayout = inflater.inflate(R.layout.hotel_detail_fragment, null) as LinearLayout
            // rootLayout is assigned just above, so this first access to netErrorView resolves
            // against the inflated layout instead of caching null.
            netErrorView?.setImageClickListener {
                hotelDetailPresenter.achieveData(data.hotelId)
            }
            hotelDetailPresenter.achieveData(data.hotelId)
        } else {
            showTitle(data.hotelName)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView $this")
        // Saved before inflating, because showDetailResult later reads this lateinit field.
        this.inflater = inflater
        inflateRootLayout(inflater)
        initFragmentHeight()
        return rootLayout
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger.logInfo(TAG, "onDestroyView $this")
        super.onDestroyView()
    }

    override fun showDetailResult(hotelInfo: HotelDetailCardCloudData) {
        // A result can arrive after the fragment is detached, when activity may be gone, so it is
        // dropped instead of bound.
        if (!isAdded) {
            Logger.logInfo(TAG, "is not visible, return directly")
            return
        }
        resultView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        netErrorView?.visibility = View.GONE
        showTitle(data.hotelName)
        rootLayout?.let {
            HotelPageViewBinder(it, activity, inflater).bind(hotelInfo, data)
        }
    }

    override fun showLoadingPage() {
        loadingView?.visibility = View.VISIBLE
        resultView?.visibility = View.GONE
        netErrorView?.visibility = View.GONE
        hideTitle()
        // Stretches the loading view to the height read in initFragmentHeight. This is the only
        // state that hides the title.
        updateViewHeight(loadingView, currentContainerHeight)
    }

    override fun showNetRetryPage() {
        netErrorView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        resultView?.visibility = View.GONE
        showTitle(data.hotelName)
        updateViewHeight(netErrorView, currentContainerHeight)
    }

    internal fun getContentView(): LinearLayout? {
        return rootLayout
    }

    /**
     * Only the loading and error views follow the new height, and the result view keeps its own
     * size.
     */
    override fun updateFragmentHeight(fragmentHeight: Int) {
        super.updateFragmentHeight(fragmentHeight)
        updateViewHeight(netErrorView, fragmentHeight)
        updateViewHeight(loadingView, fragmentHeight)
    }

    private fun initFragmentHeight() {
        // If no fragment has this tag, or it is another type, currentContainerHeight keeps the
        // value BaseSubFragment already holds.
        val fragment = activity?.supportFragmentManager?.findFragmentByTag("NativeCardPageFragment")
        if (fragment is NativeCardPageFragment) {
            currentContainerHeight = fragment.containerHeight
        }
    }

    companion object {
        private const val TAG = "HotelDetailFragment"
    }
}
