/*
 * Drives a history-record screen: it binds a recycler list, a scrollbar, an empty-state layout and
 * the toolbar menu of the given activity, and switches between a normal mode and a batch-selection
 * mode. setViewModel must run before initView, because initView builds the adapter from the stored
 * view model, then sizes and hides the list container and creates the delete dialog. After that,
 * showRecords and onSelectAll switch between the list and the empty layout. The flags
 * isInBatchManagement and isSelectAll hold the batch state, and batch menu items are inflated into
 * the menu handed over by initMenu. Confirming the delete dialog passes the selected records to
 * the view model, removes them from the adapter, leaves batch mode and reports a per-type summary.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Outline
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.log.Logger
import com.huawei.base.util.changePositiveColor
import com.huawei.base.util.showDialogSafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.CaptureIds
import com.huawei.scanner.doccommon.DocCommonDrawables
import com.huawei.scanner.doccommon.DocCommonDrawables2
import com.huawei.scanner.doccommon.ErrorIds
import com.huawei.scanner.doccommon.PreviewIds
import com.huawei.scanner.doccommon.ToolIds
import com.huawei.scanner.doccommon.ViewIds
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordPresenter
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordViewModel
import com.huawei.scanner.doccommon.historyrecord.model.HistoryRecordReport as HistoryRecordReporter
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordStatistics
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView
import huawei.android.widget.HwToolbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * History record view.
 *
 */
class HistoryRecordView(activity: FragmentActivity) : HistoryRecordPresenter, KoinComponent {
    /**
     * Host activity whose views, resources, menu inflater, action bar, window and lifecycle scope
     * every method relies on.
     */
    private val activity: FragmentActivity

    /**
     * Injected lazily by Koin; used only after a confirmed delete, to report the summary of what
     * was removed.
     */
    private val recordManager: HistoryRecordReporter by inject()

    /**
     * Resolved on first use and nullable, so every toolbar access goes through a safe call.
     */
    private val toolbar: HwToolbar? by lazy { activity.findViewById<HwToolbar>(ViewIds.toolbar) }

    private val recordMainView: RelativeLayout

    private val recordRecyclerView: HwRecyclerView

    private val scrollBarView: HwScrollbarView

    private val emptyRecordLayout: RelativeLayout

    /**
     * Toast helper injected with the activity as parameter; it shows the file-not-exist message.
     */
    private val configStore: ContextToast by inject { parametersOf(activity) }

    /**
     * Must be assigned through setViewModel before initView, which reads it to build the adapter;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: HistoryRecordViewModel

    /**
     * Assigned only in initView; any method that touches the adapter before then throws.
     */
    private lateinit var adapter: HistoryRecordAdapter

    /**
     * Menu handed over by initMenu; the batch menu is inflated into it and cleared from it.
     */
    private var menu: Menu? = null

    /**
     * Found only after the batch menu is inflated in updateEmptyState; until then every call on it
     * is skipped.
     */
    private var selectAllItem: MenuItem? = null

    private var deleteItem: MenuItem? = null

    private var deleteDialog: AlertDialog? = null

    /**
     * True from updateEmptyState until exitBatchManagement; it decides what pause, onBack, the
     * delete confirmation and dialog dismissal do.
     */
    private var isInBatchManagement = false

    /**
     * handleMenuItem toggles select-all by passing the negation of this flag.
     */
    private var isSelectAll = false

    /**
     * Toolbar navigation description saved on entering batch mode and restored on leaving it.
     */
    private var oldDescription = ""

    init {
        this.activity = activity
        recordMainView = activity.findViewById(ViewIds.recordMainView)
        recordRecyclerView = activity.findViewById(ViewIds.recordRecyclerView)
        scrollBarView = activity.findViewById(ViewIds.scrollBarView)
        emptyRecordLayout = activity.findViewById(ViewIds.emptyRecordLayout)
    }

    /**
     * Calculate column width.
     *
     * @return the int
     */
    private fun calculateColumnWidth(): Int {
        // Column system from Koin, configured with column type 3 and the current screen width,
        // height and density so that its suggestWidth and gutter match this screen.
        val hwColmnSystem: HwColumnSystem = get { parametersOf(activity) }
        hwColmnSystem.columnType = COLUMN_TYPE
        hwColmnSystem.updateConfigation(
            activity, ScreenUtil.getScreenWidth(activity),
            ScreenUtil.getScreenHeight(activity), ScreenUtil.getRealDensity(activity)
        )
        val displayWidth: Int = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext())
        val suggestWidth: Int = ScreenUtil.getSuggestWidth2(
            COLUMN_TYPE, BaseAppUtil.getAppContext()
        )
        val margin: Int = ScreenUtil.getColumnGutter(
            COLUMN_TYPE, BaseAppUtil.getAppContext()
        )
        // Landscape takes its values from the configured column system, portrait from ScreenUtil;
        // both add one gutter on each side. Example: a suggested width of 600 and a gutter of 24
        // give 648, then capped at the display width, so 640 on a 640-wide display.
        val calculateWidth: Int = when (ScreenUtil.isLandscape()) {
            true -> hwColmnSystem.suggestWidth + 2 * hwColmnSystem.gutter
            false -> suggestWidth + 2 * margin
        }
        return calculateWidth.coerceAtMost(displayWidth)
    }

    /**
     * setup outline
     */
    private fun setupContainerOutline() {
        // The cast requires the container's parent to be a RelativeLayout; any other parent makes
        // it throw ClassCastException.
        val layoutParams: RelativeLayout.LayoutParams = recordMainView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = calculateColumnWidth()
        recordMainView.layoutParams = layoutParams
        recordMainView.clipToOutline = true
        // Rounded outline inset by one dimension on the left and another on the right. The bottom
        // is extended below the view by the same amount as the corner radius, so the lower corners
        // fall outside the view and only the top corners appear rounded once clipToOutline clips
        // to it.
        recordMainView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(
                    activity.resources.getDimensionPixelSize(PreviewIds.thirdPreviewId), 0,
                    recordMainView.width - activity.resources.getDimensionPixelSize(PreviewIds.secondPreviewId),
                    recordMainView.height + activity.resources.getDimensionPixelSize(PreviewIds.firstPreviewId),
                    activity.resources.getDimensionPixelSize(PreviewIds.firstPreviewId).toFloat()
                )
            }
        }
        // The container stays hidden until showRecords, and the menu is emptied so that normal
        // mode shows no batch items.
        recordMainView.visibility = View.GONE
        menu?.clear()
    }

    /**
     * showBatchManagement
     */
    override fun updateEmptyState() {
        // Enters batch mode: swaps the navigation icon and description for close and cancel, sets
        // the title, shows checkboxes and inflates the batch menu. refreshView runs before the
        // items are looked up, but its coroutine resumes only after the delay, by which point the
        // items have been found.
        Logger.logInfo(TAG, "showBatchManagement")
        oldDescription = toolbar?.navigationContentDescription.toString()
        toolbar?.setNavigationContentDescription(activity.resources.getString(DocCommonDrawables2.cancel))
        toolbar?.navigationIcon = activity.resources.getDrawable(DocCommonDrawables.close_icon)
        refreshView()
        adapter.setCheckBoxVisible(true)
        adapter.notifyDataSetChanged()

        activity.menuInflater.inflate(ToolIds.toolId, menu)
        selectAllItem = menu?.findItem(ViewIds.selectAllItem)
        deleteItem = menu?.findItem(ViewIds.deleteItem)
        isInBatchManagement = true
    }

    /**
     * hideBatchManagement
     */
    fun exitBatchManagement() {
        // Leaves batch mode by undoing every toolbar, checkbox and menu change and resetting both
        // flags. It does not rebind rows; onBack and the delete confirmation call
        // notifyDataSetChanged themselves, while pause does not.
        Logger.logInfo(TAG, "hideBatchManagement")
        toolbar?.setNavigationContentDescription(oldDescription)
        toolbar?.navigationIcon = activity.resources.getDrawable(DocCommonDrawables.back_icon)
        activity.actionBar?.setTitle(activity.resources.getString(DocCommonDrawables2.history_record_title))
        adapter.setCheckBoxVisible(false)
        adapter.clearSelectedStatus()
        menu?.clear()
        isInBatchManagement = false
        isSelectAll = false
    }

    /**
     * Init menu.
     *
     * @param menu the menu
     */
    override fun initMenu(menu: Menu) {
        // Must be called before updateEmptyState for the batch items to be inflated into a menu.
        this.menu = menu
    }

    /**
     * setSelectAllBtnView
     */
    override fun dismissDialog() {
        // Puts the select-all item back to its select-all icon and title and clears isSelectAll;
        // no dialog is touched.
        Logger.logInfo(TAG, "setSelectAllBtnView")
        selectAllItem?.setIcon(DocCommonDrawables.select_all_icon)
        selectAllItem?.setTitle(activity.resources.getString(DocCommonDrawables2.select_all))
        isSelectAll = false
    }

    /**
     * Gets the title.
     *
     * @return the title for the current selection
     */
    override fun getTitle(): String {
        // Example: with no selection the batch-empty string is returned; with 3 selected, the
        // plural resource is resolved for quantity 3 and formatted with 3.
        val recordSize = adapter.getSelectedRecords().size
        return if (recordSize == 0) {
            activity.resources.getString(DocCommonDrawables2.batch_empty_title)
        } else {
            activity.resources.getQuantityString(
                ErrorIds.fourthErrorId, recordSize, recordSize
            )
        }
    }

    /**
     * showDeleteDialog
     */
    override fun refreshAdapter() {
        // Fills in and shows the delete confirmation; nothing happens if createDeleteDialog has
        // not run. With select-all the delete-all text is used; with exactly one selection the
        // single message is used; otherwise the plural text is built from the count, for example
        // 4. An already showing dialog only gets its message updated.
        Logger.logInfo(TAG, "showDeleteDialog")
        deleteDialog?.let { alertDialog ->
            val message = when (isSelectAll) {
                false -> {
                    if (adapter.getSelectedRecords().size == 1) {
                        activity.resources.getString(DocCommonDrawables2.delete_single_message)
                    } else {
                        activity.resources.getQuantityString(
                            ErrorIds.firstErrorId, adapter.getSelectedRecords().size,
                            adapter.getSelectedRecords().size
                        )
                    }
                }
                true -> {
                    activity.resources.getString(DocCommonDrawables2.delete_all_message)
                }
            }
            alertDialog.setMessage(message)
            if (!alertDialog.isShowing) {
                alertDialog.showDialogSafely(activity)
            }
        }
    }

    /**
     * setUnselectAllBtnView
     */
    override fun release() {
        // Switches the select-all item to its unselect-all icon and title and sets isSelectAll.
        Logger.logInfo(TAG, "setUnselectAllBtnView")
        selectAllItem?.setIcon(DocCommonDrawables.unselect_all_icon)
        selectAllItem?.setTitle(activity.resources.getString(DocCommonDrawables2.unselect_all))
        isSelectAll = true
    }

    /**
     * updateBatchManagementTitle
     */
    override fun refreshView() {
        Logger.logInfo(TAG, "refreshBatchManagementTitle")
        // The title changes at once. The menu items are only touched after a 200 ms delay on the
        // activity's lifecycle scope, where each item's current enabled state is assigned back to
        // it.
        activity.actionBar?.setTitle(getTitle())
        activity.lifecycleScope.launch {
            delay(REFRESH_MENU_ITEM_DELAY)
            selectAllItem?.isEnabled = selectAllItem?.isEnabled ?: true
            deleteItem?.isEnabled = deleteItem?.isEnabled ?: true
        }
    }

    /**
     * disableDelete
     */
    override fun onCancelSelect() {
        Logger.logInfo(TAG, "disableDelete")
        // Does nothing until the batch menu has been inflated.
        deleteItem?.isEnabled = false
    }

    /**
     * enableDelete
     */
    override fun prepare() {
        Logger.logInfo(TAG, "enableDelete")
        // Does nothing until the batch menu has been inflated.
        deleteItem?.isEnabled = true
    }

    /**
     * Resets the view.
     */
    override fun pause() {
        // Dismisses the dialog, closes swiped rows and exits batch mode if active, without
        // rebinding rows.
        Logger.logInfo(TAG, "resetHistoryRecordView")
        deleteDialog?.dismiss()
        adapter.closeAllSwipeItems()
        if (isInBatchManagement) {
            exitBatchManagement()
        }
    }

    /**
     * Close batch management
     *
     * @param isFromMenu 是否来自菜单
     */
    override fun onBack(isFromMenu: Boolean): Boolean {
        Logger.logInfo(TAG, "closeBatchManagement")
        // Leaving batch mode takes priority; otherwise open swipe rows are closed, but only for a
        // non-menu back. A return of true tells the caller that the back event was consumed.
        return if (isInBatchManagement) {
            exitBatchManagement()
            adapter.notifyDataSetChanged()
            true
        } else if (adapter.hasOpenedSwipe() && !isFromMenu) {
            adapter.closeAllSwipeItems()
            true
        } else {
            false
        }
    }

    /**
     * setViewModel
     *
     * @param historyRecordViewModel historyRecordViewModel
     */
    override fun setViewModel(historyRecordViewModel: HistoryRecordViewModel) {
        // Must run before initView, which passes this object to the adapter.
        presenter = historyRecordViewModel
    }

    /**
     * show file not exist
     *
     * @param historyRecordDisplayData historyRecordDisplayData
     */
    override fun onItemSelected(historyRecordDisplayData: HistoryRecordDisplayData) {
        // Shows a short toast and drops the missing entry; if that empties the list, onSelectAll
        // switches to the empty layout.
        Logger.logInfo(TAG, "showFileNotExistError")
        configStore.showResDuration(DocCommonDrawables2.file_not_exist, Toast.LENGTH_SHORT)
        adapter.removeData(historyRecordDisplayData)
        if (adapter.itemCount == 0) {
            onSelectAll()
        }
    }

    /**
     * initView
     */
    override fun initView() {
        BaseAppUtil.setupToolbar(activity, DocCommonDrawables2.history_record_title)
        toolbar?.background = activity.resources.getDrawable(CaptureIds.secondCaptureId)
        activity.window.navigationBarColor = Color.TRANSPARENT
        // The adapter is resolved from Koin with this view and the view model as parameters, so
        // presenter must already be set.
        adapter = get { parametersOf(this@HistoryRecordView, presenter) }

        recordRecyclerView.adapter = adapter
        recordRecyclerView.layoutManager = LinearLayoutManager(activity)
        recordRecyclerView.enableOverScroll(true)
        // Starting a drag calls closeOtherSwipeItems with null; other scroll states are ignored.
        recordRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        adapter.closeOtherSwipeItems(null)
                    }
                    else -> {}
                }
            }
        })
        HwScrollbarHelper.bindRecyclerView(recordRecyclerView, scrollBarView)
        // Sizing and hiding the container comes before the dialog is built; refreshAdapter does
        // nothing until createDeleteDialog has run.
        setupContainerOutline()
        createDeleteDialog()
    }

    /**
     * showHistoryRecordView
     *
     * @param data data
     */
    override fun showRecords(data: MutableList<HistoryRecordDisplayData>) {
        Logger.logInfo(TAG, "showHistoryRecordView")
        // Shows the list, hides the empty layout and hands the data to the adapter.
        recordMainView.visibility = View.VISIBLE
        emptyRecordLayout.visibility = View.GONE
        adapter.setData(data)
    }

    /**
     * showEmptyHistoryRecordView
     */
    override fun onSelectAll() {
        Logger.logInfo(TAG, "showEmptyHistoryRecordView")
        // Hides the list container and shows the empty layout; the adapter data stays as it is.
        recordMainView.visibility = View.GONE
        emptyRecordLayout.visibility = View.VISIBLE
    }

    /**
     * handle select all and delete
     *
     * @param id id
     */
    override fun handleMenuItem(id: Int) {
        when (id) {
            // Select-all toggles against the current flag; delete opens the confirmation dialog
            // instead of deleting at once.
            ViewIds.selectAllItem -> setAllSelected(!isSelectAll)
            ViewIds.deleteItem -> refreshAdapter()
            else -> {}
        }
    }

    /**
     * create dialog
     */
    private fun createDeleteDialog() {
        // Builder from Koin with the activity; back-cancel and the negative button both go through
        // handleDialogDismiss.
        val dialogBuilder: AlertDialog.Builder by inject { parametersOf(activity) }
        deleteDialog = dialogBuilder
            .setOnCancelListener {
                handleDialogDismiss()
            }
            .setNegativeButton(DocCommonDrawables2.cancel) { _, _ ->
                handleDialogDismiss()
            }
            .setPositiveButton(DocCommonDrawables2.delete) { _, _ ->
                Logger.logInfo(TAG, "clickPositiveButton")
                // The selection is captured before deleteSelectedData, so the view model and the
                // summary report still receive the removed records.
                val deleteHistoryHashValue: List<HistoryRecordDisplayData> = adapter.getSelectedRecords()
                presenter.deleteRecords(deleteHistoryHashValue.toMutableList())
                adapter.deleteSelectedData()
                if (adapter.itemCount == 0) {
                    onSelectAll()
                }
                // Rebinding after exiting batch mode redraws the rows without checkboxes.
                if (isInBatchManagement) {
                    exitBatchManagement()
                    adapter.notifyDataSetChanged()
                }
                recordManager.reportDeleteSummary(HistoryRecordStatistics.summarizeByType(deleteHistoryHashValue))
            }
            .create()
        // Applied after create, to the dialog instance that refreshAdapter will show.
        deleteDialog?.changePositiveColor()
    }

    /**
     * set all selected
     *
     * @param isSelectAll isSelectAll
     */
    private fun setAllSelected(isSelectAll: Boolean) {
        // Updates the menu item's look first, then every row's checkbox, then stores the flag.
        if (isSelectAll) {
            release()
        } else {
            dismissDialog()
        }
        adapter.updateAllCheckBoxStatus(isSelectAll)
        this.isSelectAll = isSelectAll
    }

    /**
     * handle dialog dismiss
     */
    private fun handleDialogDismiss() {
        Logger.logInfo(TAG, "onDialogDismiss")
        // Outside batch mode the swipe row is closed and its checkbox reset; in batch mode the
        // selection is kept for another try.
        if (!isInBatchManagement) {
            adapter.closeSwipeAndResetCheckBox()
        }
    }

    companion object {
        private const val TAG = "HistoryRecordView"

        /**
         * Delay in milliseconds before refreshView touches the menu items.
         */
        private const val REFRESH_MENU_ITEM_DELAY = 200L

        /**
         * Column type passed to both the column system and ScreenUtil when the container width is
         * worked out.
         */
        private const val COLUMN_TYPE = 3
    }
}
