/*
 * Hosts the micro blog cards in one inflated container, acting as the contract's view side. The
 * presenter must be set through setPresenter before onCreateView, because that is where init runs
 * and the cards are built and added. Pause and resume are passed on to the presenter. Each added
 * card gets full width and a bottom margin taken from card_space.
 */
package com.huawei.hitouch.objectsheetcontent.microblog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.R

class MicroBlogCardsFragment : Fragment(), MicroBlogCardContract.View {
    companion object {
        private const val TAG = "MicroBlogCardsFragment"
    }

    private var contentPresenter: MicroBlogCardContract.Presenter? = null
    private var rootLayout: ViewGroup? = null

    private fun setLayout(view: View) {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = resources.getDimension(R.dimen.card_space).toInt()
        view.layoutParams = layoutParams
    }

    override fun addCard(cardsList: List<MicroBlogCardViewHolder>) {
        // Clears the previous cards, so a second call replaces the first list. Cards whose getView
        // returns null are skipped.
        rootLayout?.removeAllViews()
        for (item in cardsList) {
            item.getView()?.apply {
                setLayout(this)
                rootLayout?.addView(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_micro_blog_cards, container, false)
        // The inflated root must be a ViewGroup or this cast throws. It is assigned before init so
        // that the addCard call made from init finds a container.
        rootLayout = rootView as ViewGroup
        contentPresenter?.init()
        return rootLayout
    }

    override fun onPause() {
        super.onPause()
        contentPresenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        contentPresenter?.onResume()
    }

    override fun setPresenter(presenter: MicroBlogCardContract.Presenter) {
        contentPresenter = presenter
    }
}
