/*
 * Declares the contract for the translate drawer. The view builds its title and content and hands
 * back the inner content view, while the presenter closes the drawer and is linked to the view.
 */
package com.huawei.hitouch.texttranslate

interface TextTranslateDrawerContact {

    interface View {
        fun performClose()
        fun initDrawerTitle()
        fun initDrawerContent()
        fun adaptViewWhenScreenChange()
        fun attachPresenter(presenter: Presenter)
        fun getDrawerContentView(): TextTranslateContract.View?
    }

    interface Presenter {
        fun close()
        /**
         * The presenter receives its view through this call; the view's attachPresenter is the
         * matching call in the other direction.
         */
        fun attacheView(view: View)
    }
}
