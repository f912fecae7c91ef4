/*
 * Keeps track of which tab the user has chosen, opens and closes the tab selector view, and asks
 * the coordinator to refresh content when the choice changes. The view, adapter and coordinator
 * are looked up lazily from the Koin scope and may be null, in which case every call on them is
 * skipped. A choice goes through updateSelectView, which highlights an item, and then
 * updateContentView, which stores the index, refreshes content and schedules the collapse. A
 * single expandTimer job is shared, and each new auto-collapse cancels the pending one.
 */
package com.huawei.hitouch.sheetuikit.tabselector

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.CoordinatorPresenter
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.hitouch.sheetuikit.TabSelectorObservable
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class TabSelectorPresenter(private val activity: FragmentActivity, private val scope: Scope) : TabSelectorContract.Presenter, TabSelectorObservable, KoinComponent {
    companion object {
        private const val TAG = "TabSelectorPresenter"

        private const val DELAY_RESET_INIT_SELECT_TIME = 200L

        /**
         * Auto-collapse delay after a thumbnail tap or startTimer.
         */
        private const val DEFAULT_EXPAND_STATUS_WAIT_TIME = 5000L

        /**
         * Shorter delay, used only while the panel is first set up and the user has never touched
         * the selector.
         */
        private const val NO_ITEM_CLICKED_EXPAND_STATUS_WAIT_TIME = 3000L

        private const val ALPHA_INVISIBLE = 0.0f

        /**
         * Sentinel meaning no tab has been stored yet; getSelected treats any negative value as
         * unset.
         */
        private const val NOT_INIT_INDEX = -1
    }

    private val tabSelectView by lazy {
        scope.getOrNull<TabSelectorContract.View> { parametersOf(activity, scope) }
    }

    private val coordinatorPresenter by lazy {
        scope.getOrNull<CoordinatorPresenter> { parametersOf(activity, scope) }
    }

    private val tabSelectAdapter by lazy {
        scope.getOrNull<TabSelectAdapter> { parametersOf(scope) }
    }

    private val sheetReporter by inject<SheetBigDataReporter>()

    private val doubleCheckHelper by inject<DoubleCheckHelper>()

    /**
     * Written only by updateContentView, and only with an index inside the adapter's range.
     */
    private var selectedItem = NOT_INIT_INDEX

    /**
     * The last highlighted index, stored even when it is out of range; selectItem compares against
     * it to decide whether content must be requested again.
     */
    private var lastSelectViewIndex = NOT_INIT_INDEX

    private var selectorOpenCallback: (() -> Unit)? = null

    private var selectorCloseCallback: (() -> Unit)? = null

    private var expandTimer: Job? = null

    /**
     * Set to false by forceSingleItem, after which outside touches never collapse the selector.
     */
    private var isTabSelectorShouldShow = true

    @get:JvmName("getIsSelectorOpen")
    @set:JvmName("setIsSelectorOpen")
    var isSelectorOpen = false

    /**
     * False when there is no adapter; otherwise true when the current tab is the adapter's
     * text-detect index.
     */
    val isSelectPriorityText get() = tabSelectAdapter?.let { it.getTextDetectIndex() == getSelected() } ?: false

    /**
     * A null view gives a null alpha, which is not equal to 0f, so a missing view counts as shown.
     */
    val isSelectorShown get() = tabSelectView?.getSelectorView()?.alpha != ALPHA_INVISIBLE ||
            tabSelectView?.getThumbnailContainer()?.alpha != ALPHA_INVISIBLE

    /**
     * Persisted flag that isEventInRange sets once a touch lands inside the thumbnail or the
     * selector.
     */
    private val isTabItemClicked get() = PreferenceUtil.readBooleanOrDefault("is_tab_item_clicked", false)

    private fun collapseSelector() {
        tabSelectView?.closeSelector {
            selectorCloseCallback?.invoke()
        }
    }

    private val Int?.orZero: Int
        get() = this ?: 0

    /**
     * 展开选择器
     */
    private fun expandSelector() {
        // Once the view reports the selector open, the open listener runs and the selected tab is
        // reported off the main thread, with "NORMAL" as the source when the intent has none.
        tabSelectView?.openSelector {
            selectorOpenCallback?.invoke()
            activity.lifecycleScope.launch(Dispatchers.Default) {
                sheetReporter.reportOperateTabSelector(getSelected(),
                        SourceTypeUtil.toMajorSourceType(IntentExtraUtils.getStringExtraOrDefault(
                                activity.intent, "source_key", "NORMAL")))
            }
        }
    }


    /**
     * Example: with selectedItem -1 and an adapter default of 2 this returns 2, and with no
     * adapter it returns 0.
     */
    override fun getSelected(): Int = selectedItem.takeIf { it >= 0 } ?: tabSelectAdapter?.getDefaultIndex().orZero


    override fun setInitialSelect(maskStatus: MultiObjectMaskStatus) {
        // The content tab and the highlighted tab can differ. With detect 1 and smart 3, item 3 is
        // highlighted, content loads for 1, and needRequest forces the update.
        val detectSelectItem = tabSelectAdapter?.getPriorityIndex(activity, maskStatus).orZero
        val smartDetectItem = tabSelectAdapter?.getPrioritySelectIndex(activity, maskStatus).orZero
        val needRequest = detectSelectItem != smartDetectItem
        updateSelectView(smartDetectItem)
        updateContentView(detectSelectItem, needRequest, true)
    }


    override fun getSelectedModeName(): String? = tabSelectAdapter?.getModeNameByIndex(getSelected())


    /**
     * Gives the same result as getSelected.
     */
    override fun getCurrentTabIndex(): Int = selectedItem.takeIf { it >= 0 } ?: tabSelectAdapter?.getDefaultIndex() ?: 0

    override fun initTabSelector(forceSingleItem: Boolean) {
        if (forceSingleItem) {
            isTabSelectorShouldShow = false
        }
        tabSelectView?.createTabSelectorView(forceSingleItem)
        // Tapping the thumbnail opens the selector and restarts a 5 s collapse timer.
        tabSelectView?.getThumbnailContainer()?.setOnClickListener {
            expandSelector()
            expandTimer?.cancel()
            expandTimer = activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(DEFAULT_EXPAND_STATUS_WAIT_TIME)
                collapseSelector()
            }
        }
    }

    override fun startTimer() {
        expandTimer?.cancel()
        expandTimer = activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(DEFAULT_EXPAND_STATUS_WAIT_TIME)
            collapseSelector()
        }
    }

    override fun cancelTimer() {
        expandTimer?.cancel()
    }

    private fun updateSelectView(smartDetectTypeIntValue: Int) {
        Logger.i(TAG, "updateSelectView: $smartDetectTypeIntValue start")
        val itemCount = tabSelectAdapter?.getCount().orZero
        lastSelectViewIndex = smartDetectTypeIntValue
        // An out-of-range value, such as -1 or itemCount, resets the items instead of highlighting
        // one.
        if (smartDetectTypeIntValue in 0 until itemCount) {
            tabSelectView?.setItemSelect(smartDetectTypeIntValue)
        } else {
            tabSelectView?.initItems()
        }
        Logger.i(TAG, "updateSelectView: $smartDetectTypeIntValue end")
    }

    private fun updateContentView(smartDetectTypeIntValue: Int, needRequestCloudInfo: Boolean, isInitializePanel: Boolean) {
        val itemCount = tabSelectAdapter?.getCount().orZero
        // Skips the refresh when the index is unchanged and no request is forced. For example,
        // with selectedItem 2, index 2 and no request, content is left as is.
        if (smartDetectTypeIntValue in 0 until itemCount && (selectedItem != smartDetectTypeIntValue || needRequestCloudInfo)) {
            selectedItem = smartDetectTypeIntValue
            doubleCheckHelper.filterNoDoubleCheckFunction(selectedItem)
            // A retry of page detection is only allowed for a user selection, never during panel
            // setup.
            if (coordinatorPresenter?.isNeedRetryPageDetection() == true && !isInitializePanel) {
                coordinatorPresenter?.retryPageDetectionCloudRequest()
            } else {
                coordinatorPresenter?.updateContent(false)
            }
        }
        // Runs whether or not the content was refreshed. After a user selection, or once the flag
        // is set, the selector collapses at once; otherwise it collapses after 3 s.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (isTabItemClicked || !isInitializePanel) {
                expandTimer?.cancel()
                collapseSelector()
            } else {
                expandTimer?.cancel()
                expandTimer = activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(NO_ITEM_CLICKED_EXPAND_STATUS_WAIT_TIME)
                    collapseSelector()
                }
            }
        }
    }

    /**
     * 点击外部更新选择器的显示状态
     */
    override fun updateHeaderSelectorStatus(event: MotionEvent) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (!isTabSelectorShouldShow) {
                return@launch
            }
            val viewContainer = tabSelectView?.getThumbnailContainer()
            val headerSelector = tabSelectView?.getSelectorView()
            // Touches inside a visible thumbnail or selector keep it open. isEventInRange is
            // evaluated before the visibility test, so an in-bounds touch sets the click flag even
            // on a hidden view.
            if (isEventInRange(viewContainer, event) && viewContainer?.visibility == View.VISIBLE) {
                return@launch
            }
            if (isEventInRange(headerSelector, event) && headerSelector?.visibility == View.VISIBLE) {
                return@launch
            }
            expandTimer?.cancel()
            collapseSelector()
        }
    }

    override fun selectItem(index: Int) {
        // Clears the double-check display before the new tab is applied.
        doubleCheckHelper.isShowDoubleCheck = false
        // Picking the already highlighted tab gives false, so content is refreshed only if the
        // stored tab differs.
        val isIndexChanged = index != lastSelectViewIndex
        updateSelectView(index)
        updateContentView(index, isIndexChanged, false)
    }

    override fun hideSelector() {
        tabSelectView?.hideSelector()
    }

    override fun showSelector() {
        tabSelectView?.showSelector()
    }

    override fun setOnSelectorOpenListener(listener: (() -> Unit)?) {
        selectorOpenCallback = listener
    }

    override fun setOnSelectorCloseListener(listener: (() -> Unit)?) {
        selectorCloseCallback = listener
    }

    /**
     * Bounds include the right and bottom edges. A null view yields false and writes no flag.
     */
    private fun isEventInRange(changedView: View?, event: MotionEvent): Boolean {
        val location = IntArray(2)
        changedView?.getLocationOnScreen(location)
        return changedView?.run {
            val isEventInOrizontalRange = (event.x.toInt() in location[0]..(location[0] + width))
            val isEventInVerticalRange = (event.y.toInt() in location[1]..(location[1] + height))
            (isEventInOrizontalRange && isEventInVerticalRange)
        }?.apply {
            if (this) {
                PreferenceUtil.writeBooleanFlag("is_tab_item_clicked", true)
            }
        } ?: false
    }
}
