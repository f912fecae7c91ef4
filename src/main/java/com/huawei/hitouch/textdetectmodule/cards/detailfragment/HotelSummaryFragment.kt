/*
 * Shows a hotel's summary text, policy lines and service icons in a fixed layout. The hotel data
 * comes through the constructor and is kept as a field rather than in the fragment arguments, and
 * the no-argument constructor supplies a default Data(). onCreateView stores the inflater first,
 * then fills the title and summary, the policies and the service icons in that order. The first
 * view lookup inflates the layout lazily, and every later onCreateView returns that same layout.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.Data

class HotelSummaryFragment(private val hotelInfo: Data) : BaseSubFragment() {
    /**
     * Must be set before any view below is touched, because rootLayout inflates with it on first
     * access.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * Inflated once and cached, so a recreated view reuses this layout with the text and
     * visibility set earlier still in place.
     */
    private val rootLayout: LinearLayout by lazy {
        inflater.inflate(R.layout.hotel_summary_fragment, null) as LinearLayout
    }
    private val summaryView: TextView by lazy {
        rootLayout.findViewById<TextView>(R.id.summary)
    }
    private val arrivalAndDepartureView: TextView by lazy {
        rootLayout.findViewById<TextView>(R.id.arrivalAndDeparture)
    }
    private val childView: TextView by lazy {
        rootLayout.findViewById<TextView>(R.id.child)
    }
    private val depositAndPrepaidView: TextView by lazy {
        rootLayout.findViewById<TextView>(R.id.depositAndPrepaid)
    }
    private val petView: TextView by lazy {
        rootLayout.findViewById<TextView>(R.id.pet)
    }
    private val freewifiView: ImageView by lazy {
        rootLayout.findViewById<ImageView>(R.id.freewifi)
    }
    private val shampooView: ImageView by lazy {
        rootLayout.findViewById<ImageView>(R.id.shampoo)
    }
    private val hotwaterView: ImageView by lazy {
        rootLayout.findViewById<ImageView>(R.id.hotwater)
    }
    private val parkView: ImageView by lazy {
        rootLayout.findViewById<ImageView>(R.id.park)
    }
    private val swimmingView: ImageView by lazy {
        rootLayout.findViewById<ImageView>(R.id.swimming)
    }

    constructor() : this(Data())

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        initTitle()
        initHotelPolicy()
        initHotelDevice()
        return rootLayout
    }

    /**
     * Calling this before onCreateView throws, since rootLayout would try to inflate with the
     * still uninitialized inflater.
     */
    internal fun getContentView(): LinearLayout {
        return rootLayout
    }

    private fun initHotelDevice() {
        // Each flag only turns its icon on. A false flag leaves the visibility the layout
        // declares, so this code never hides an icon.
        if (hotelInfo.services.isLan) {
            freewifiView.visibility = View.VISIBLE
        }
        if (hotelInfo.services.hotWater) {
            hotwaterView.visibility = View.VISIBLE
        }
        if (hotelInfo.services.park) {
            parkView.visibility = View.VISIBLE
        }
        if (hotelInfo.services.swimmingPool) {
            swimmingView.visibility = View.VISIBLE
        }
        if (hotelInfo.services.toiletries) {
            shampooView.visibility = View.VISIBLE
        }
    }

    private fun initHotelPolicy() {
        // TextUtils.isEmpty is true for null or an empty string, so a missing policy leaves its
        // line exactly as the layout declares it.
        if (!TextUtils.isEmpty(hotelInfo.policys.ArrivalAndDeparture)) {
            arrivalAndDepartureView.text = hotelInfo.policys.ArrivalAndDeparture
            arrivalAndDepartureView.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(hotelInfo.policys.Child)) {
            childView.text = hotelInfo.policys.Child
            childView.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(hotelInfo.policys.DepositAndPrepaid)) {
            depositAndPrepaidView.text = hotelInfo.policys.DepositAndPrepaid
            depositAndPrepaidView.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(hotelInfo.policys.Pet)) {
            petView.text = hotelInfo.policys.Pet
            petView.visibility = View.VISIBLE
        }
    }

    private fun initTitle() {
        showTitle("简介")
        // Unlike the policy lines, the summary is assigned even when about is empty, and the title
        // is a fixed string rather than hotel data.
        summaryView.text = hotelInfo.about
    }
}
