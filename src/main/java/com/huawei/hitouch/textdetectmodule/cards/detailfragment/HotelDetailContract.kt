/*
 * The presenter loads a hotel's data by id as a coroutine Job, and the view shows a loading page,
 * a retry page or the result.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelDetailCardCloudData
import kotlinx.coroutines.Job

interface HotelDetailContract {
    interface View {
        fun showLoadingPage()
        fun showNetRetryPage()
        fun showDetailResult(cardData: HotelDetailCardCloudData)
    }
    interface Presenter {
        fun achieveData(hotelId: String): Job
    }
}
