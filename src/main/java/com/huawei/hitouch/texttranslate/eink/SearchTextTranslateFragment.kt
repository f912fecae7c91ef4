/*
 * A search screen for translating text. Submitting a non-empty query hides the search box and
 * passes the text to the translate presenter. A network error swaps the language spinner for a
 * back control, and tapping back returns to the default layout, which restores the empty search
 * box and spinner and clears the presenter's origin text. Every view is looked up lazily from
 * contentView. onCreateView calls super before wiring the menu, the query listener and the back
 * click, so those lookups run after the base fragment's setup.
 */
package com.huawei.hitouch.texttranslate.eink

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.SearchView

import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ActionView
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.sheetuikit.BaseTextTranslateFragment
import com.huawei.hitouch.texttranslate.sheetuikit.TranslateMainResultHolderInterface

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

import huawei.android.widget.ImageView

class SearchTextTranslateFragment : BaseTextTranslateFragment(), TextTranslateContract.View,
    SearchTranslate, KoinComponent {
    /**
     * A getter, so each read makes a new empty list, and initFooter attaches no custom actions.
     */
    private val footer: List<BaseCustomAction>
        get() = emptyList<BaseCustomAction>()

    /**
     * Built on first access, which reads contentView, and gets this fragment as two of its
     * arguments.
     */
    override val mainResultViewHolder: TranslateMainResultHolderInterface by lazy {
        SearchTextTranslateMainResultViewHolder(
            contentView,
            this,
            this,
            fragmentScope
        )
    }
    private val spinnerView by lazy {
        contentView.findViewById<LinearLayout>(R.id.translate_language_container)
    }
    private val searchView by lazy {
        contentView.findViewById<SearchView>(com.huawei.hitouch.texttranslate.R.id.searchView)
    }
    private val backView by lazy {
        contentView.findViewById<ImageView>(R.id.no_result_back)
    }
    /**
     * Both callbacks return false, so the SearchView also performs its own default handling after
     * logging and translating.
     */
    private val searchQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String?): Boolean {
            Logger.logDebug(TAG, "onQueryTextChange$query")
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            Logger.logDebug(TAG, "onQueryTextSubmit" + query)
            // TextUtils.isEmpty is true for both null and "", but a whitespace-only query such as
            // " " passes and is translated.
            if (TextUtils.isEmpty(query)) {
                Logger.logInfo(TAG, "query is null!")
                return false
            }
            // The search box is hidden before translation starts; only showDefault makes it
            // visible again.
            searchView.visibility = View.GONE
            // The query is still typed as nullable after the emptiness check, so let is what
            // unwraps it for startTranslate.
            query?.let { textTranslatePresenter.startTranslate(it) }
            return false
        }
    }

    companion object {
        private const val TAG = "SearchTextTranslateFragment"
    }

    override fun getFragmentLayoutRes() = R.layout.eink_search_text_translate

    /**
     * The presenter is created from the footer list, and the view from the activity and that
     * presenter. The view is attached before the presenter is handed to textTranslatePresenter.
     */
    override fun initFooter() {
        val footerList = footer
        val footerPresenter =
            get<ActionPresenter> { parametersOf(footerList) }
        val footerView = get<ActionView> {
            parametersOf(activity, footerPresenter)
        }
        footerPresenter.attachView(footerView)
        attachActionForUi(footerList)
        textTranslatePresenter.initFooter(footerPresenter)
    }

    private fun initMenu() {
        val menuLayout =
            contentView.findViewById<RelativeLayout>(com.huawei.hitouch.texttranslate.R.id.trans_more_image_layout)
        val menu =
            PopupMenu(activity, menuLayout, Gravity.BOTTOM)
        menu.menuInflater.inflate(com.huawei.hitouch.texttranslate.R.menu.eink_trans_menu, menu.menu)
        // Whichever item is chosen, the listener opens the about route, reports it, and returns
        // true to mark the click as handled.
        menu.setOnMenuItemClickListener { it: MenuItem ->
            ARouter.getInstance().build("/EinkHitouchApp/about").navigation()
            get<EinkTranslateReporter>()
                .reportTranslateStartAboutActivity()
            true
        }
        menuLayout.setOnClickListener { menu.show() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView")
        // Runs first so that the lazy view lookups below find contentView after the base fragment
        // has set it up.
        super.onCreateView(inflater, container, savedInstanceState)
        initMenu()
        searchView.setOnQueryTextListener(searchQueryTextListener)
        backView.setOnClickListener {
            showDefault()
        }
        // Returns contentView itself rather than the value from super.
        return contentView
    }

    override fun refreshSearchView() {
        Logger.logInfo(TAG, "refreshResult")
        backView.visibility = View.GONE
        spinnerView.visibility = View.VISIBLE
    }

    /**
     * setQuery with submit=false clears the text without calling onQueryTextSubmit, so resetting
     * never starts an empty translation.
     */
    override fun showDefault() {
        Logger.logInfo(TAG, "showDefault")
        hideAll()
        searchView.setQuery("", false)
        searchView.visibility = View.VISIBLE
        spinnerView.visibility = View.VISIBLE
        textTranslatePresenter.clearOriginText()
        backView.visibility = View.GONE
    }

    /**
     * Replaces the spinner with the back control; a back tap calls showDefault, which shows the
     * spinner again.
     */
    override fun showNetworkError() {
        Logger.logInfo(TAG, "showNetworkError")
        super.showNetworkError()
        spinnerView.visibility = View.GONE
        backView.visibility = View.VISIBLE
    }
}
