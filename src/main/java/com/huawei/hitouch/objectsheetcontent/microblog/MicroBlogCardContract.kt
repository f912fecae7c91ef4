/*
 * Defines the two-way link between the card screen and its presenter: the presenter stores server
 * data, builds cards on init and relays lifecycle calls, while the view shows the cards.
 */
package com.huawei.hitouch.objectsheetcontent.microblog

import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData

interface MicroBlogCardContract {

    interface Presenter {

        fun checkCardVisibleState()

        fun onPause()

        fun onResume()

        fun init()

        fun setCardData(serverResult: List<MicroBlogBaseData>)
    }

    interface View {

        fun addCard(cardsList: List<MicroBlogCardViewHolder>)

        fun setPresenter(presenter: Presenter)
    }
}
