/*
 * Shows word and sentence translation results inside a drawer sheet and builds a bottom bar of
 * footer actions whose set depends on the hosting activity. The sheet heights reported to the
 * drawer come from the result view holder, but only once onCreateView has finished and the result
 * view is visible; until then they are zero. initFooter stores the action list in footerList so
 * the pause and resume hooks later act on those same action instances. On pause, any open
 * dictionary stay is reported before the presenter pauses; on resume, two actions may be disabled.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ActionView
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.sheetuikit.content.innercontent.CustomHeightPanel
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.sheetuikit.mvvm.MvvmActivity
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateActivity
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.footer.CompareTranslationAction
import com.huawei.hitouch.texttranslate.footer.CopyTranslationsAction
import com.huawei.hitouch.texttranslate.footer.DictionariesAction
import com.huawei.hitouch.texttranslate.footer.FullScreenTranslateAction
import com.huawei.hitouch.texttranslate.footer.ScreenScrollTranslationsAction
import com.huawei.base.ui.widget.segmentcardview.actions.ShareAction2 as ShareAction
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import app.navigation.ActivityNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 单词翻译、句子翻译页面入口
 */
class TextTranslateFragment(private val initialSelectData: SelectData? = null)
    : BaseTextTranslateFragment(initialSelectData), TextTranslateContract.View, CustomHeightPanel, DrawerContent, KoinComponent {

    companion object {
        const val TAG = "TextTranslateFragment"
    }

    /**
     * Set only after super.onCreateView returns, so the height getters never reach the result view
     * holder before the layout exists.
     */
    internal var isInflaterInitSuccess = false

    /**
     * Empty until initFooter runs, so the pause and resume loops do nothing before then.
     */
    internal var footerList: List<BaseCustomAction> = emptyList()

    /**
     * Null when there is no activity or its scope has no reporter; lazy keeps that first result,
     * null included, for the rest of this fragment's life.
     */
    private val textTranslateBigDataReporter by lazy {
        activity?.getKoinScope()?.getOrNull<TextTranslateBigDataReporter>()
    }

    /**
     * Built from contentView on first access, so that access must come after the layout has been
     * inflated.
     */
    override val mainResultViewHolder: TranslateMainResultHolderInterface by lazy {
        TextTranslateMainResultViewHolder(contentView, this, fragmentScope)
    }

    /**
     * TextTranslateActivity and MvvmActivity get three actions, copy, share and dictionaries; any
     * other activity gets six, adding full screen, scroll and compare. A null activity yields an
     * empty list.
     */
    private fun getFooter(): List<BaseCustomAction> {
        if (activity is Activity) {
            val activity = activity as Activity
            return when (activity) {
                is TextTranslateActivity -> {
                    listOf(CopyTranslationsAction(activity), ShareAction(activity), DictionariesAction(activity))
                }
                is MvvmActivity -> {
                    listOf(CopyTranslationsAction(activity), ShareAction(activity), DictionariesAction(activity))
                }
                else -> {
                    listOf(FullScreenTranslateAction(activity), ScreenScrollTranslationsAction(activity),
                            CompareTranslationAction(activity), CopyTranslationsAction(activity),
                            ShareAction(activity), DictionariesAction(activity))
                }
            }
        }
        return emptyList()
    }

    /**
     * Each DictionariesAction whose state is 1 produces one report, with the current time as end
     * time and exit type 2.
     */
    private fun reportCloseDictionaries() {
        for (action in footerList) {
            if (action is DictionariesAction && action.state == 1) {
                textTranslateBigDataReporter?.setDictionaryEndTime(System.currentTimeMillis())
                textTranslateBigDataReporter?.setDictionaryExitType(2)
                textTranslateBigDataReporter?.reportStayDictionary()
            }
        }
    }

    override fun getBottomStateHeight(): Int {
        return if (isInflaterInitSuccess && isResultViewShow()) {
            mainResultViewHolder.getBottomStateHeight()
        } else {
            0
        }
    }

    /**
     * Falls back to 0 when the holder does not implement CustomHeightPanel, even if the result
     * view is showing.
     */
    override fun getCustomCenterStateHeight(): Int {
        return if (isInflaterInitSuccess && isResultViewShow() && mainResultViewHolder is CustomHeightPanel) {
            (mainResultViewHolder as CustomHeightPanel).getCustomCenterStateHeight()
        } else {
            0
        }
    }

    /**
     * The starting height is taken from getBottomStateHeight, which is 0 if this runs before
     * onCreateView.
     */
    override fun getDrawerInitialConfig() = DrawerConfig(getBottomStateHeight(), 0, 0,
            BaseAppUtil.getAppContext().getString(R.string.translate_word_translation), ::canOuterSheetMove)

    override fun getFragmentLayoutRes() = R.layout.text_translate_layout

    override fun initFooter() {
        footerList = getFooter()
        // The presenter is created with the same list kept in footerList, so the actions it drives
        // are the ones the pause and resume hooks inspect.
        val footerPresenter = get<ActionPresenter> { parametersOf(footerList) }
        val footerView = get<ActionView> { parametersOf(activity, footerPresenter) }
        footerPresenter.attachView(footerView)
        attachActionForUi(footerList)
        textTranslatePresenter.initFooter(footerPresenter)
        // 将底bar添加进入布局
        val layout = contentView.findViewById<RelativeLayout>(R.id.copy_share_board_real_container)
        val view = footerView.view
        // The holder is told the bar height before the bar is placed, so the results can leave
        // room for it.
        mainResultViewHolder.setFooterBarHeight(footerView.itemHeight)
        (view.parent as? ViewGroup)?.removeAllViews()
        (view.layoutParams as? RelativeLayout.LayoutParams)?.let { footerBarParam ->
            footerBarParam.marginStart = 0
            footerBarParam.marginEnd = 0
            footerBarParam.bottomMargin = 0
            footerBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // Clearing the view's old parent first matters, since Android rejects adding a view that
        // still has a parent.
        layout.addView(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")
        super.onCreateView(inflater, container, savedInstanceState)
        isInflaterInitSuccess = true
        return contentView
    }

    override fun onNavigationBarShownChange() {
        Logger.logInfo(TAG, "onNavigationBarShownChange")
        // Both drawer values are recomputed, and each is 0 while the result view is hidden.
        drawerStateViewModel.setAnchorValue(getCustomCenterStateHeight())
        drawerStateViewModel.setPosition(getBottomStateHeight())
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        // Runs before the presenter pauses, while footerList still holds the open dictionary
        // state.
        reportCloseDictionaries()
        textTranslatePresenter.onPause()
        super.onPause()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()
        textTranslatePresenter.onResume()
        val context = BaseAppUtil.getAppContext()
        // Only the scroll and compare actions are disabled, and only in that package with backData
        // enabled. These two actions exist only in the six-item list, so for the other activities
        // the loop matches nothing.
        if (isAppPackage(context, "com.huawei.hitouch") && backData.isEnabled) {
            Logger.logInfo(TAG, "Disable ScreenScrollTranslationsAction")
            footerList.forEach {
                if (it is ScreenScrollTranslationsAction) {
                    it.disableItem()
                }
                if (it is CompareTranslationAction) {
                    it.disableItem()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        // Hosts implementing ActivityNavigator are given this fragment's tag as the navigation
        // target once the view exists.
        if (activity is ActivityNavigator) {
            activity.navigate(activity, TAG)
        }
    }

    override fun getTAG(): String = TAG

    /**
     * Always true, whatever the content or state.
     */
    fun isNeedDrawerHeightAutoAdapter(): Boolean {
        return true
    }
}
